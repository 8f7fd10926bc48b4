package stubserver;

import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.protocol.log.ReportItem;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Advice reports and their replies, the update check, photo notes, the navigation log and the
 * app's log reports, as the stand-in server keeps them.
 */
class Reports {
	/** Most entries in one list reply; the app asks again from the last one. */
	private static final int PAGE = 20;

	private final StubServer mServer;
	/** Threads by report id: the report, then its replies; each {time, user id, AdviceEntity}. */
	private final Map<String, List<Object[]>> mThreads = new LinkedHashMap<String, List<Object[]>>();
	/** Builds offered to update checks, by client type: {version code, version name, url, description}. */
	private final Map<Integer, Object[]> mBuilds = new HashMap<Integer, Object[]>();
	/** Texts of the log report items received, unzipped, oldest first. */
	final List<String> mLogs = new ArrayList<String>();
	/** Usage reports received, each "user id: type count length". */
	final List<String> mUsage = new ArrayList<String>();
	/** The photo notes published (PhotoNoteDescV2) and their version, 0 while there are none. */
	private final List<Fields> mPhotoNotes = new ArrayList<Fields>();
	private short mPhotoNoteVersion = 0;

	Reports(StubServer server) {
		mServer = server;
	}

	boolean udp(User u, ShellPackage sp) {
		SafInputStream in = StubServer.in(sp);
		switch (sp.getCmd()) {
		case 59139:
			advice(u, sp, in);
			break;
		case 59137: {
			// AdviceListReq: the user's reports after the time given
			List<Object[]> reports = new ArrayList<Object[]>();
			for (List<Object[]> thread : mThreads.values()) {
				if ((Integer) thread.get(0)[1] == u.mId) {
					reports.add(thread.get(0));
				}
			}
			mServer.reply(u, sp, page(reports, in.read(0L, 0, false)));
			break;
		}
		case 59138: {
			// AdviceReplyListReq: replies in one of the user's reports after the time given
			List<Object[]> thread = mThreads.get(in.read("", 0, false));
			List<Object[]> replies = new ArrayList<Object[]>();
			if (thread != null && (Integer) thread.get(0)[1] == u.mId) {
				replies.addAll(thread.subList(1, thread.size()));
			}
			mServer.reply(u, sp, page(replies, in.read(0L, 1, false)));
			break;
		}
		case 58114: {
			// CheckUpdateReq: client type, version code; CheckUpdateRet offers a newer build of the type
			Object[] build = mBuilds.get(in.read(0, 0, false));
			if (build != null && (Integer) build[0] > in.read(0, 1, false)) {
				mServer.reply(u, sp, new Fields().put(0, true).put(1, build[1]).put(2, build[2]).put(3, build[3]));
			} else {
				mServer.reply(u, sp, new Fields().put(0, false).put(1, "up to date").put(2, "").put(3, ""));
			}
			break;
		}
		case 57858: {
			// PhotoNoteReqV2: the photo notes, when their version is newer than the app's
			boolean newer = mPhotoNoteVersion > in.read((short) 0, 0, false);
			mServer.reply(u, sp, new Fields().put(0, newer).put(1, mPhotoNoteVersion).put(2, newer ? mPhotoNotes.size() : 0)
					.put(3, newer ? mPhotoNotes : new ArrayList<Fields>()));
			break;
		}
		case 59905:
			// NavigationLogReq: type, address, position, destination
			u.mNavigationLog.add(in.read((byte) 0, 0, false) + " " + in.read("", 1, false) + " from "
					+ in.read(0.0, 3, false) + "," + in.read(0.0, 2, false) + " to " + in.read(0.0, 5, false) + ","
					+ in.read(0.0, 4, false));
			mServer.reply(u, sp, new Fields());
			break;
		case 59906:
			// CommonResultResp, the app's answer to a destination sent; a reply would reach it as a new destination
			u.mNavigationLog.add("destination " + (in.read(false, 0, false) ? "accepted" : "refused: " + in.read("", 1, false)));
			break;
		case 58369:
			// LogReportReq: its items carry gzip-compressed texts
			for (Object item : in.readList(10, false)) {
				mLogs.add(unzip(((ReportItem) item).ReportInfo));
			}
			mServer.reply(u, sp, new Fields());
			break;
		case 58370:
			// UserReportReq: type, count, length; answered with Ack
			mUsage.add(u.mId + ": " + in.read((short) 0, 0, false) + " " + in.read((short) 0, 1, false) + " "
					+ in.read((short) 0, 2, false));
			mServer.reply(u, sp, new Fields());
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * SendOrReplyAdvice: action (1 new report, 2 reply), report id, text, voice and image
	 * resources, user name, position, address, time.
	 */
	private void advice(User u, ShellPackage sp, SafInputStream in) {
		int action = in.read(0, 0, false);
		String id = in.read("", 1, false);
		String voice = in.read("", 4, false);
		String image = in.read("", 6, false);
		List<Object[]> thread = mThreads.get(id);
		String error = id.length() == 0 ? "no report id"
				: action == 2 && (thread == null || (Integer) thread.get(0)[1] != u.mId) ? "no such report"
				: action != 1 && action != 2 ? "unknown action"
				: (voice.length() > 0 && !mServer.hasResource(voice)) || (image.length() > 0 && !mServer.hasResource(image))
						? "resource not uploaded" : null;
		if (error != null) {
			mServer.reply(u, sp, Accounts.result(false, error));
			return;
		}
		long time = in.read(0L, 11, false);
		time = time > 0 ? time : System.currentTimeMillis();
		// AdviceEntity: id, user name, text, voice, image, time, address, data type (1 the user's)
		Fields entry = new Fields().put(0, id).put(1, in.read("", 7, false)).put(2, in.read("", 2, false))
				.put(3, in.read(0, 3, false)).put(4, voice).put(5, in.read(0, 5, false)).put(6, image).put(7, time)
				.put(8, in.read("", 10, false)).put(9, 1);
		// a report sent again keeps its first copy
		if (action == 2 || thread == null) {
			if (thread == null) {
				thread = new ArrayList<Object[]>();
				mThreads.put(id, thread);
			}
			thread.add(new Object[] { time, u.mId, entry });
		}
		mServer.reply(u, sp, Accounts.result(true, ""));
	}

	/** Adds a photo note (desc: its elements as JSON) for the hours start to end (hhmm) and makes a new version. */
	void publishPhotoNote(short startTime, short endTime, String desc) {
		mPhotoNotes.add(new Fields().put(0, startTime).put(1, endTime).put(2, (short) 0).put(3, desc));
		mPhotoNoteVersion++;
	}

	/** Offers a build to the update checks of clients of this type whose version code is lower. */
	void publish(int clientType, int versionCode, String versionName, String url, String description) {
		mBuilds.put(clientType, new Object[] { versionCode, versionName, url, description });
	}

	/**
	 * The service's reply in a report thread: stored as data type 2 and announced to the report's
	 * author by push 58625 action 40 naming the report. False for an unknown report.
	 */
	boolean answer(String reportId, String text) {
		List<Object[]> thread = mThreads.get(reportId);
		if (thread == null) {
			return false;
		}
		long time = Math.max(System.currentTimeMillis(), (Long) thread.get(thread.size() - 1)[0] + 1);
		Fields entry = new Fields().put(0, reportId).put(1, "service").put(2, text).put(3, 0).put(4, "").put(5, 0)
				.put(6, "").put(7, time).put(8, "").put(9, 2);
		thread.add(new Object[] { time, 0, entry });
		int author = (Integer) thread.get(0)[1];
		mServer.push(author, 58625, Accounts.task(40, 0, author, reportId));
		return true;
	}

	private static String unzip(byte[] data) {
		try {
			return new String(FileUtil.readAll(new GZIPInputStream(new ByteArrayInputStream(data))), "UTF-8");
		} catch (IOException e) {
			return "(not gzip: " + e + ")";
		}
	}

	/** AdviceListResp / AdviceReplyListResp: entries after the time, oldest first, one page. */
	private static Fields page(List<Object[]> entries, long after) {
		List<Object[]> sorted = new ArrayList<Object[]>(entries);
		Collections.sort(sorted, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Long.compare((Long) a[0], (Long) b[0]);
			}
		});
		List<Fields> page = new ArrayList<Fields>();
		for (Object[] entry : sorted) {
			if ((Long) entry[0] > after && page.size() < PAGE) {
				page.add((Fields) entry[2]);
			}
		}
		return new Fields().put(0, page.size()).put(1, page);
	}
}
