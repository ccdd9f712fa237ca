/*
 * Gson-mapped push payload: fields are filled from or written to JSON. Several getters normalize
 * values on the way out, defaulting appId and fileUrl and converting message text.
 */
package app.config;

import com.dorsalix.mellat.mqtt.ArabicCharConverter;
import com.dorsalix.mellat.mqtt.config.AppConfig;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class PushPayload implements Serializable {
	/**
	 * Static, so Gson skips it when serializing and one instance is shared by every payload.
	 */
	private static Gson gson = new Gson();

	private String appId;//null is ok
	private String channel;
	private String data;
	private String fileUrl;
	private String image;
	private String message;
	/**
	 * Written as "messagetype"; when reading, Gson also accepts "messageType".
	 */
	@SerializedName(value = "messagetype", alternate = {"messageType"})
	private String messageType;
	private String site;
	private String smsNo;

	public String getAppId() {
		return appId == null ? AppConfig.getDefaultAppId() : appId;
	}

	public String getChannel() {
		return channel;
	}

	public String getData() {
		return data;
	}

	public String getFileUrl() {
		return fileUrl == null ? "" : fileUrl;
	}

	public String getImage() {
		return image;
	}

	public String getMessage() {
		// An empty message returns "" without conversion, and any other text goes through
		// ArabicCharConverter.convertToArabic. A null message throws NullPointerException.
		return !message.equals("") ? (new ArabicCharConverter()).convertToArabic(message) : "";
	}

	public String getMessageType() {
		return messageType;
	}

	public String getSite() {
		return site;
	}

	public String getSmsNo() {
		return smsNo;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSmsNo(String smsNo) {
		this.smsNo = smsNo;
	}

	/**
	 * Gson reads the fields, not the getters. A null appId or fileUrl is therefore omitted from
	 * the output rather than replaced by the getter defaults, and message is written unconverted.
	 */
	public String toJson(){
		return gson.toJson(this);
	}

}
