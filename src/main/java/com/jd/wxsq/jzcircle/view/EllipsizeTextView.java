package com.jd.wxsq.jzcircle.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 超过最大行数时在末行尾部加省略号的TextView；文字中的可点击样式（话题、@）保留，
 * 系统的ellipsize在多行且设置了MovementMethod时不生效
 */
public class EllipsizeTextView extends TextView {

	private static final String ELLIPSIS = "\u2026";

	private CharSequence mFullText;

	private BufferType mBufferType;

	private boolean mIsEllipsizing;

	public EllipsizeTextView(Context context) {
		super(context);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!mIsEllipsizing) {
			mFullText = text;
			mBufferType = type;
		}
		super.setText(text, type);
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		if (mFullText != null) {
			showText(mFullText);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int maxLines = getMaxLines();
		if (mFullText != null && width > 0 && maxLines > 0 && maxLines < Integer.MAX_VALUE) {
			showText(ellipsize(mFullText, width, maxLines));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private CharSequence ellipsize(CharSequence text, int width, int maxLines) {
		StaticLayout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		if (layout.getLineCount() <= maxLines) {
			return text;
		}
		int lineStart = layout.getLineStart(maxLines - 1);
		int end = layout.getLineEnd(maxLines - 1);
		float ellipsisWidth = getPaint().measureText(ELLIPSIS);
		while (end > lineStart && (text.charAt(end - 1) == '\n'
				|| getPaint().measureText(text, lineStart, end) + ellipsisWidth > width)) {
			end--;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text, 0, end);
		builder.append(ELLIPSIS);
		return builder;
	}

	private void showText(CharSequence text) {
		if (text == getText() || text.toString().equals(getText().toString())) {
			return;
		}
		mIsEllipsizing = true;
		try {
			super.setText(text, mBufferType == null ? BufferType.NORMAL : mBufferType);
		} finally {
			mIsEllipsizing = false;
		}
	}
}
