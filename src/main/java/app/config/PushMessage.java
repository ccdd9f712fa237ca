/*
 * Holds one push message for display, with all strings starting empty or "0", so getters return
 * non-null values unless a setter passes null. isSelected tracks a selection flag changed through
 * setSelected.
 */
package app.config;

public class PushMessage{
	private String push_message="", datetime="", persianDate="", Id="", was_read ="0", comment="";
	private boolean isSelected = false;
	private String appId = "0";

	public PushMessage(){
		
	}

	public PushMessage(String push_message, String datetime, String persianDate, String Id, String was_read){
		this.push_message = push_message;
		this.datetime = datetime;
		this.persianDate = persianDate;
		this.Id = Id;
		this.was_read = was_read;
	}
	
	public String getComment() {
		return comment;
	}
	
	/**
	 * Returns the raw datetime field, the same value getdatetime slices.
	 */
	public String getGregorianDatetime() {
		return datetime;
	}
	
	public String getId() {
		return Id;
	}
	
	public boolean isSelected() {
		return isSelected;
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
	
	public String getpersianDate() {
		return persianDate;
	}
	
	public String getpush_message() {
		return push_message;
	}

	public String getwas_read() {
		return was_read;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public void setId(String Id) {
		this.Id = Id;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setdatetime(String datetime) {
		this.datetime = datetime;
	}
	
	public void setpersianDate(String persianDate) {
		this.persianDate = persianDate;
	}
	
	public void setpush_message(String push_message) {
		this.push_message = push_message;
	}

	public void setwas_read(String was_read) {
		this.was_read = was_read;
	}

	/**
	 * Returns only push_message; none of the other fields appear.
	 */
	public String toString() {
		return this.push_message;
	}

}
