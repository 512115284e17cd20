package com.mirivia.mrhaosi.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 文字处理：价格显示、下划线
 */
public class MyTextUtils {

	/** 价格保留两位小数（单位元由调用处加） */
	public static String PriceToYuan(String price) {
		return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 同PriceToYuan，但价格不是数字（如"null"）时显示0.00 */
	public static String showPrice(String price) {
		try {
			return PriceToYuan(price);
		} catch (NumberFormatException e) {
			return "0.00";
		}
	}

	/** 给TextView中[start, end)的文字加下划线 */
	public static void addUnderlineText(Context context, TextView textView, int start, int end) {
		SpannableString text = new SpannableString(textView.getText());
		text.setSpan(new UnderlineSpan(), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(text);
	}
}
