/*
 * Plain holder pairing a device ID with one thumbnail's time and URL.
 */
package com.cms.iermu.cms;

/**
 * Thumbnail item
 */
public class cmsThumbnailStruct
{
	public String dev_ID; 
	
	public long thumbnail_time;
	public String thumbnail_url;
}
