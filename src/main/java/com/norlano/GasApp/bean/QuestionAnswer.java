/*
 * Wraps a Data item that holds a title and content, plus an isLike flag that starts false.
 */
package com.norlano.GasApp.bean;

public class QuestionAnswer {

    private Data data;
    private boolean isLike;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    /**
     * Because Data is a static nested class, it can be built with new QuestionAnswer.Data()
     * without an outer instance; getData returns null until one is set.
     */
    public static class Data {

        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
