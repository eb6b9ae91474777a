/*
 * A plain holder with an id and question text, both null until their setters are called; the
 * constructor sets nothing.
 */
package sg.com.telbebex.irisdroid.data.model.iris;

/**
 * One question of an FAQ category.
 */
public class FAQQuestion {
    private String id;
    private String question;

    public FAQQuestion() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
