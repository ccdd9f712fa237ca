/*
 * Lists three calendar kinds, each with a display title and a nonzero numeric code that fromCode
 * maps back.
 */
package com.dorsalix.mellat.calendarview.core;

public enum CalendarType
{

	SHAMSI("تقویم شمسی",1),
	GHAMARI("تقویم قمری",2),
	MILADI("تقویم میلادی",3);

	public int code=0;
	public String title="";

	CalendarType(String s,int code)
	{
		title=s;
		this.code=code;
	}

	public static CalendarType fromCode(int c)
	{
		if(c==0)
			return null;
		for (CalendarType t : values()) {
			if (t.code == c) {
				return t;
			}
		}
		return null;
	}

}
