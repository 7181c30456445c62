/*
 * Static helpers for the Weibo screens: download a URL into a drawable, turn Sina's created_at
 * text into a relative time, colour links, mentions and topics inside a TextView, and check
 * whether a status or comment id is already in a list before adding it. The methods share no state
 * other than the compiled MENTION pattern.
 */
package com.lz.activity.changzhi.core.weibo.sina.keep;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.lz.activity.changzhi.core.weibo.sina.webkit.SinaComment;
import com.lz.activity.changzhi.core.weibo.sina.webkit.Statuses;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微博界面用到的网络与文本工具：下载图片、相对时间、@用户与#话题#高亮、列表去重。
 */
public class NetUtil {
	/** @昵称 与 #话题# */
	private static final Pattern MENTION = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+|#[^#]+#");

	/**
	 * 下载图片；失败时返回 null。
	 */
	public static BitmapDrawable getImageFromUrl(URL url) {
		InputStream in = null;
		try {
			in = url.openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// decodeStream returns null when the bytes are not a decodable image, so that case
			// also gives null rather than an empty drawable.
			return bitmap == null ? null : new BitmapDrawable(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, including after a decode failure; a close error
			// is ignored because the result is already decided.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 新浪时间（如 "Tue May 31 17:46:55 +0800 2011"）转为"刚刚"、"N分钟前"、"N小时前"或"MM-dd HH:mm"。
	 */
	public static String getTimeDiff(String createdAt) {
		Date date;
		try {
			// Locale.US lets the English day and month names parse whatever the device language; a
			// null createdAt makes parse throw NullPointerException, which is caught below.
			date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(createdAt);
		} catch (ParseException e) {
			return createdAt;
		} catch (NullPointerException e) {
			return "";
		}
		// Seconds elapsed. For example, a post from 7500 s ago is not under 3600, so 7500 / 3600 =
		// 2 gives 2小时前; a post from 30 s ago gives 刚刚; a day or more falls through to the date
		// format.
		long pass = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (pass < 60) {
			return "刚刚";
		} else if (pass < 3600) {
			return pass / 60 + "分钟前";
		} else if (pass < 3600 * 24) {
			return pass / 3600 + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 网址变为链接，@昵称 与 #话题# 以蓝色显示。
	 */
	public static void extractMention2Link(TextView v) {
		SpannableString text = new SpannableString(v.getText());
		// Web addresses get URL spans first; the colour spans are then added on top of the same
		// text.
		Linkify.addLinks(text, Linkify.WEB_URLS);
		Matcher m = MENTION.matcher(text);
		while (m.find()) {
			text.setSpan(new ForegroundColorSpan(Color.rgb(0x2a, 0x6b, 0xb8)), m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		v.setText(text);
	}

	/**
	 * 列表中已有同 id 的微博时返回 true。
	 */
	public static boolean isConpareToContent(List<Statuses> list, Statuses statuses) {
		for (Statuses s : list) {
			// Ids are compared as primitive longs, so the match is exact; the scan is linear in
			// the list size.
			if (s.getId() == statuses.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 列表中已有同 id 的评论时返回 true。
	 */
	public static boolean isConpareToComment(List<SinaComment> list, SinaComment comment) {
		for (SinaComment c : list) {
			if (c.getId() == comment.getId()) {
				return true;
			}
		}
		return false;
	}
}
