/*
 * Group search request carrying a keyword and a search type number from the constructor, sent as
 * tags 0 and 1.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class SearchGroupReq extends EntityBase {
	public String keyWord;
	public int searchType;
	public SearchGroupReq(String keyword, int type){
		keyWord = keyword;
		searchType = type;
	}
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(keyWord, 0);
		os.write(searchType, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {
		keyWord = is.read(keyWord, 0, false);
		searchType = is.read(searchType, 1, false);
	}

}
