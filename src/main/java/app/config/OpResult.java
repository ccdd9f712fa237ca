/*
 * Serializable result of an operation: an int error code, a text description and an int step code.
 * Whatever a constructor does not set keeps its default of 0, null or 0.
 */
package app.config;

import java.io.Serializable;

public class OpResult implements Serializable{
	private int errorCode;
	private String errorDesc;
	private int stepCode;

	public OpResult() {
	}

	public OpResult(int errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDesc = errorDescription;
	}

	/**
	 * stepId is unboxed into the int field, so passing null throws NullPointerException.
	 */
	public OpResult(int errorCode, String errorDescription, Integer stepId) {
		this.errorCode = errorCode;
		this.errorDesc = errorDescription;
		this.stepCode = stepId;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public int getStepCode() {
		return stepCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public void setStepCode(int stepCode) {
		this.stepCode = stepCode;
	}

	@Override
	public String toString() {
		// Prints the label "OPOutputParam" and wraps both errorDesc and stepCode in single quotes.
		return "OPOutputParam { " +
				"errorCode=" + errorCode +
				", errorDesc='" + errorDesc + '\'' +
				", stepCode='" + stepCode + '\'' +
				'}';
	}

}
