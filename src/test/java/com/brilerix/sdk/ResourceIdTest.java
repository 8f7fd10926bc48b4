/*
 * Runs aapt over target/resources.ap_ and checks every spec line's id against the same-named field
 * of the matching nested R class, also failing if aapt exits non-zero or prints no spec line.
 */
package com.brilerix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Every resource that aapt packaged into target/resources.ap_ must carry the id that the committed R.java gives it.
 */
public class ResourceIdTest
{
	/**
	 * Group 1 is the hex id, 2 the resource type, 3 the entry name; only entries of this package
	 * match.
	 */
	private static final Pattern SPEC = Pattern.compile("spec resource (0x[0-9a-f]{8}) com\\.brilerix\\.sdk:(\\w+)/([\\w.]+):");

	@Test
	public void packagedIdsMatchRJava() throws Exception
	{
		Process p = new ProcessBuilder("aapt", "dump", "resources", "target/resources.ap_").redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
		int checked = 0;
		String line;
		while ((line = reader.readLine()) != null)
		{
			Matcher m = SPEC.matcher(line);
			if (!m.find())
			{
				continue;
			}
			String type = m.group(2);
			// R field names use underscores where resource names have dots, so "Theme.Dark" is
			// looked up as Theme_Dark.
			String name = m.group(3).replace('.', '_');
			// Parsed as a long, then cast, so ids at or above 0x80000000 keep their bits instead
			// of overflowing Integer.parseInt; "0x7f020001" gives 2130837505.
			int id = (int) Long.parseLong(m.group(1).substring(2), 16);
			Class<?> holder = Class.forName("com.brilerix.sdk.R$" + type);
			assertEquals(type + "/" + name, id, holder.getField(name).getInt(null));
			checked++;
		}
		// Only after all output is read, so aapt cannot block on a full pipe.
		assertEquals(0, p.waitFor());
		assertTrue("no resources were packaged", checked > 0);
	}
}
