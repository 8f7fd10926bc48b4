package com.brilerix.sdk.utils.uiutils;

import static org.junit.Assert.assertEquals;

import com.brilerix.sdk.basedata.ContactInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contact and friend lists group names under the first letter of their pinyin and sort
 * them A to Z, with names that start with no letter under "#" at the end.
 */
public class PinyinSortTest {

	/** The letter rule of PhoneBookHelper, DBManager and ContactSettingActivity. */
	private static ContactInfo contact(String name) {
		ContactInfo info = new ContactInfo(name, "", false);
		String sortString = CharacterParser.getSelling(name).substring(0, 1).toUpperCase();
		info.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
		return info;
	}

	@Test
	public void sortsChineseNamesByPinyinInitialWithHashLast() {
		assertEquals("zhangsan", CharacterParser.getSelling("张三"));
		assertEquals("lvBob1", CharacterParser.getSelling("吕Bob1"));

		List<ContactInfo> list = new ArrayList<ContactInfo>();
		for (String name : new String[] { "123", "张三", "李四", "@家", "阿明", "Bob", "赵六", "王五" }) {
			list.add(contact(name));
		}
		Collections.sort(list, new PinyinComparator());

		StringBuilder order = new StringBuilder();
		for (ContactInfo info : list) {
			order.append(info.getSortLetters()).append(info.mName).append(' ');
		}
		assertEquals("A阿明 BBob L李四 W王五 Z张三 Z赵六 #123 #@家 ", order.toString());
	}
}
