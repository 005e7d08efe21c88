/*
 * Serializable model of an item with dimensions and weights in two unit systems: the SM fields
 * hold metric values and the IN fields imperial ones. It is built either empty and filled through
 * setters, or from a JSON object that fills id, name, image URL, all six dimensions and both
 * volumetric weights. The weight getters turn null into 0.0, while the dimension getters return
 * the stored value as is, so they can be null on an object made with the no-argument constructor.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class VolumetricWeightItem implements Serializable {
	private String name;
	private Long id;
	private String imageUrl;
	private Double lengthInSM, widthInSM, heightInSM;
	private Double lengthInIN, widthInIN, heightInIN;
	private Double weightVolumetricSM;
	private Double weightVolumetricIN;
	private Double actualWeightIN;
	private Double actualWeightSM;
	private Boolean metric;

	/**
	 * Returns 0.0 until setSelectedWeight is called with a non-null value; the JSON constructor
	 * never sets this field.
	 */
	public Double getSelectedWeight() {
		return (selectedWeight != null) ? selectedWeight : 0.0;
	}

	public void setSelectedWeight(Double selectedWeight) {
		this.selectedWeight = selectedWeight;
	}

	private Double selectedWeight;
	/**
	 * Both constructors leave this true; only setDomestic changes it.
	 */
	private boolean domestic = true;

	public VolumetricWeightItem() {
	}

	public boolean isDomestic() {
		return domestic;
	}

	public Double getActualWeightIN() {
		return (actualWeightIN != null) ? actualWeightIN : 0.0;
	}

	public Double getActualWeightSM() {
		return (actualWeightSM != null) ? actualWeightSM : 0.0;
	}

	/**
	 * Unlike the weight getters this has no null fallback, so callers must handle null on items
	 * that were not parsed from JSON.
	 */
	public Double getHeightInIN() {
		return heightInIN;
	}

	public Double getHeightInSM() {
		return heightInSM;
	}

	public Long getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Double getLengthInIN() {
		return lengthInIN;
	}

	public Double getLengthInSM() {
		return lengthInSM;
	}

	public String getMeasure() {
		return measure;
	}

	public Boolean getMetric() {
		return metric;
	}

	public String getName() {
		return name;
	}

	public Double getWeightVolumetricIN() {
		return weightVolumetricIN != null ? weightVolumetricIN : 0.0;
	}

	public Double getWeightVolumetricSM() {
		return weightVolumetricSM != null ? weightVolumetricSM : 0.0;
	}

	public Double getWidthInIN() {
		return widthInIN;
	}

	public Double getWidthInSM() {
		return widthInSM;
	}

	public void setActualWeightIN(Double actualWeightIN) {
		this.actualWeightIN = actualWeightIN;
	}

	public void setActualWeightSM(Double actualWeightSM) {
		this.actualWeightSM = actualWeightSM;
	}

	public void setDomestic(boolean domestic) {
		this.domestic = domestic;
	}

	public void setHeightInIN(Double heightInIN) {
		this.heightInIN = heightInIN;
	}

	public void setHeightInSM(Double heightInSM) {
		this.heightInSM = heightInSM;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLengthInIN(Double lengthInIN) {
		this.lengthInIN = lengthInIN;
	}

	public void setLengthInSM(Double lengthInSM) {
		this.lengthInSM = lengthInSM;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public void setMetric(Boolean metric) {
		this.metric = metric;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setWeightVolumetricIN(Double weightVolumetricIN) {
		this.weightVolumetricIN = weightVolumetricIN;
	}

	public void setWeightVolumetricSM(Double weightVolumetricSM) {
		this.weightVolumetricSM = weightVolumetricSM;
	}

	public void setWidthInIN(Double widthInIN) {
		this.widthInIN = widthInIN;
	}

	public void setWidthInSM(Double widthInSM) {
		this.widthInSM = widthInSM;
	}

	/**
	 * Set only through setMeasure; neither constructor fills it.
	 */
	private String measure;

	public VolumetricWeightItem(JSONObject jsonObject) {
		// optLong gives 0 for a missing id, and optString gives an empty string for a missing name
		// or image.
		id = jsonObject.optLong("id");
		name = jsonObject.optString("name");
		imageUrl = jsonObject.optString("image");
		// Each dimension falls back to 0 when its key is missing or not numeric, so after this
		// constructor none of the six is null.
		lengthInSM = jsonObject.optDouble("length_in_cm", 0D);
		widthInSM = jsonObject.optDouble("width_in_cm", 0D);
		heightInSM = jsonObject.optDouble("height_in_cm", 0D);
		lengthInIN = jsonObject.optDouble("length_in_in", 0D);
		widthInIN = jsonObject.optDouble("width_in_in", 0D);
		heightInIN = jsonObject.optDouble("height_in_in", 0D);
		// These two default to 0, so a missing or non-numeric value becomes 0, not NaN.
		weightVolumetricSM = jsonObject.optDouble("weight_in_kg", 0D);
		// Reads the key "weigh_in_lb" as spelled; a payload using another spelling yields 0
		// here.
		weightVolumetricIN = jsonObject.optDouble("weigh_in_lb", 0D);
		// Items parsed from JSON are always marked metric, whereas the no-argument constructor
		// leaves metric null.
		metric = true;
	}

	public void setProhibited(boolean prohibited) {

	}

	public void setTerms(boolean terms) {

	}
}
