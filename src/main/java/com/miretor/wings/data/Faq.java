/*
 * Plain serializable holder for a question and its answer, with an id and a creation date; it has
 * only the default constructor, so every field starts null or 0 until its setter runs.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.Date;

public class Faq implements Serializable {
    private long id;
    private String question;
    private String answer;
    private Date createdDate;

    public String getAnswer() {
        return answer;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
