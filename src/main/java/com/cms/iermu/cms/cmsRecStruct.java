package com.cms.iermu.cms;

/**
 * REC record item
 */
public class cmsRecStruct
{
	public String rec_stream_id;
	/**
	 * Start and end times are long values; length fields stay strings.
	 */
	public long rec_start_time;
	public long rec_end_time;
	public String rec_time_len;
	public String rec_file_len;
	
	public boolean rec_alarm; //Flag of alarm video record
}
