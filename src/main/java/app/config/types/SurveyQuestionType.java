/*
 * Numbers the three answer styles from 1 rather than 0, so getNumVal is always ordinal plus one.
 */
package app.config.types;

/**
 * How a survey question is answered: check boxes, one radio button, or free text.
 */
public enum SurveyQuestionType {
    Survey_CheckBox(1),
    Survey_RadioBox(2),
    Survey_String(3);

    private final int numVal;

    SurveyQuestionType(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }
}
