/*
 * Holds one chat message as strings, with every field starting as an empty string or "0", so
 * getters never return null unless a setter passes null. It also maps file extensions to a
 * MediaType and formats a display timestamp.
 */
package app.config;

import app.config.types.MediaType;

public class ChatMessage {
	private String message="", datetime="", path="", persianDate="", Id="", was_read ="0", smsNo ="0", extension="",url="";






	public ChatMessage(){

	}

	/**
	 * Leaves extension and url at their empty defaults.
	 */
	public ChatMessage(String message, String datetime, String persianDate, String path, String Id, String was_read, String smsNo){
		this.message = message;
		this.datetime = datetime;
		this.persianDate = persianDate;
		this.path = path;
		this.Id = Id;
		this.was_read = was_read;
		this.smsNo = smsNo;
	}
	
	public String getDatetime() {
		return datetime;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public String getId() {
		return Id;
	}


	public String getMessage() {
		return message;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getPersianDate() {
		return persianDate;
	}

	public String getSmsNo() {
		return smsNo;
	}

	public String getUrl() {
		return url;
	}

	public String getWas_read() {
		return was_read;
	}
	
	/**
	 * Classifies the argument, not the stored extension field. Matching is case-insensitive, so
	 * "MP4" lowercases to "mp4" and gives Video. Any unlisted extension, including "", falls back
	 * to Image, and null throws NullPointerException.
	 */
	public MediaType getFileType(String extension) {
		MediaType fileType;
		
		switch (extension.toLowerCase()) {
		case "mp4":
		case "3gp":
		case "avi":
		case "mkv":
			fileType=MediaType.Video;
			break;

		case "jpg":
		case "png":
		case "bmp":
			fileType=MediaType.Image;
			break;

		case "mp3":
			fileType=MediaType.Audio;
			break;

		default:
			fileType=MediaType.Image;
			break;
		}
		
		return fileType;
	}
	
	/**
	 * Joins persianDate with characters 11 through 15 of datetime, which for a value laid out as
	 * year-month-day, a space, then hours:minutes:seconds is the hours:minutes part. An empty
	 * datetime gives "...", and one shorter than 16 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getdatetime() {
		if(!datetime.equals("")){
			return persianDate+" - "+datetime.substring(11, 16);
		}else{
			return "...";
		}
	}
	
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	public void setId(String Id) {
		this.Id = Id;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setPersianDate(String persianDate) {
		this.persianDate = persianDate;
	}
	
	public void setSmsNo(String smsNo) {
		this.smsNo = smsNo;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public void setWas_read(String was_read) {
		this.was_read = was_read;
	}
	public String toString() {
		return this.message;
	}
	

}
