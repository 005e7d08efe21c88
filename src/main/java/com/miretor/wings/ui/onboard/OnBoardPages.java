/*
 * Holds one onboarding page as Android resource ids. The title, description and image are given to
 * the constructor, and only the image can be replaced afterwards. The background drawable and the
 * three colour ids start at 0 until a setter is called. OnboardActivity's pager adapter reads
 * every getter when it builds the page view. It applies a colour or drawable only when its id is
 * not 0, so an unset value keeps the page layout's own look.
 */
package com.miretor.wings.ui.onboard;

/**
 * One onboarding page: title and description string resources, an image drawable shown over an
 * optional background drawable, and the colour resources for the texts and the page background.
 */
public class OnBoardPages {
    /**
     * String resource ids. They have no setters, so they keep the values passed to the
     * constructor.
     */
    private int title;
    private int description;
    private int imageResourceId;
    /**
     * Stays 0 unless set, and 0 leaves the image background view of the page unchanged.
     */
    private int imageBgResourceId;
    /**
     * Colour resource ids, not colour values; the adapter resolves them with
     * ContextCompat.getColor only when they are not 0.
     */
    private int titleColor;
    private int descriptionColor;
    private int backgroundColor;

    public OnBoardPages(int title, int description, int imageResourceId) {
        this.title = title;
        this.description = description;
        this.imageResourceId = imageResourceId;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public int getImageBgResourceId() {
        return imageBgResourceId;
    }

    public void setImageBgResourceId(int imageBgResourceId) {
        this.imageBgResourceId = imageBgResourceId;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
