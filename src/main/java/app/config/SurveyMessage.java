/*
 * Serializable survey question with its display dates, the user's answer and a list of choices.
 * The string fields start empty or "0", choices starts as an empty list, and surveyMessageObj can
 * hold a nested SurveyMessage.
 */
package app.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SurveyMessage implements Serializable{
	private String surveyMessage="", datetime="", persianDate="", messageDate="", Id="", smsNo ="0", answer="";
	@Expose @SerializedName("choices") private List<String> choices= new ArrayList<>();
	/**
	 * Unlike the strings above, questionType and description start null.
	 */
	@Expose @SerializedName("questionType") private String questionType;
	@Expose @SerializedName("description") private String description;
	private SurveyMessage surveyMessageObj;
	private String was_read ="0";
	private boolean isSelected = false;

	public SurveyMessage(){

	}
	
	public String getAnswer() {
		return answer;
	}
	
	/**
	 * Returns the stored list itself, so a caller adding or removing choices changes this message.
	 */
	public List<String> getChoices() {
		return choices;
	}
	
	public String getDatetime() {
		return datetime;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getId() {
		return Id;
	}
	
	public String getMessageDate() {
		return messageDate;
	}
	
	public String getPersianDate() {
		return persianDate;
	}
	
	public String getQuestionType() {
		return questionType;
	}
	public String getSmsNo() {
		return smsNo;
	}
	
	public String getSurveyMessage() {
		return surveyMessage;
	}
	
	public SurveyMessage getSurveyMessageObj() {
		return surveyMessageObj;
	}
	
	public String getWas_read() {
		return was_read;
	}

	/**
	 * Joins persianDate with characters 11 to 15 of datetime. Returns "..." when datetime is
	 * empty, and throws StringIndexOutOfBoundsException when it is shorter than 16 characters.
	 */
	public String getdatetime() {
		if(!datetime.equals("")){
			return persianDate+" - "+datetime.substring(11, 16);
		}else{
			return "...";
		}
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	/**
	 * Replaces the list reference; passing null makes getChoices return null.
	 */
	public void setChoices(List<String> choices) {
		this.choices = choices;
	}
	
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setId(String Id) {
		this.Id = Id;
	}
	
	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}
	
	public void setPersianDate(String persianDate) {
		this.persianDate = persianDate;
	}
	
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setSmsNo(String smsNo) {
		this.smsNo = smsNo;
	}
	
	public void setSurveyMessage(String surveyMessage) {
		this.surveyMessage = surveyMessage;
	}
	
	public void setSurveyMessageObj(SurveyMessage surveyMessageObj) {
		this.surveyMessageObj = surveyMessageObj;
	}
	
	public void setWas_read(String was_read) {
		this.was_read = was_read;
	}

	/**
	 * Writes the same datetime field as setDatetime.
	 */
	public void setdatetime(String datetime) {
		this.datetime = datetime;
	}
}
