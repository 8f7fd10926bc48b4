/*
 * Plain holder for one channel, filled by MusicGetChannelResp.getChannels from the same-named JSON
 * keys.
 */
package com.brilerix.sdk.bizmodule.music.framework;

public class Channel {
	public String bigFigure;
	public String category;
	public String desc;
	public int fm;
	public String hundredFigure;
	public Long id;
	public String generalFigure;
	public int isNew;
	public int isUpdate;
	public String name;
	public String smallFigure;

}
