/*
 * Shows a user's current and peak score, level names and progress from the JSON string in the
 * "jsonString" intent extra. If the object holds a "darenlist" array, its first entry is used
 * instead. The rank is clamped to 0..60, and its tens digit indexes the level name table and the
 * score threshold table to build the texts and the weights of two progress views. Any parse error
 * is caught and printed, leaving views not yet filled as inflated.
 */
package com.jd.wxsq.jzcircle.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.wxsq.commonbusiness.JzBaseActivity;
import com.jd.wxsq.jzcircle.R;

import org.json.JSONObject;

public class ScoreDetailActivity extends JzBaseActivity {

	/**
	 * Score thresholds indexed by rank / 10; the progress span for index i runs from entry i-1 to
	 * entry i.
	 */
	private static final int[] LEVEL_SCORE_RANGE_ARRAY = new int[] {
			0, 
			500, 
			2000, 
			4500, 
			9000, 
			15000 
		};
	
	/**
	 * Seven entries, so index 6 (rank 60) is still in range; entry 0 is empty.
	 */
	private static final String[] LEVEL_NAME_RANGE_ARRAY = new String[] {
		"",
		"搭配见习生",
		"助理搭配师",
		"初级搭配师",
		"中级搭配师",
		"高级搭配师",
		"资深搭配师" 
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_score_detail);
		
		final TextView currentScoreTv = (TextView) findViewById(R.id.current_score_tv);
		final TextView historyScoreTv = (TextView) findViewById(R.id.history_score_tv);
		final TextView currentLevelDescTv = (TextView) findViewById(R.id.today_score_tv);
		final TextView startLevelTv = (TextView) findViewById(R.id.start_level_tv);
		final TextView endLevelTv = (TextView) findViewById(R.id.end_level_tv);
		findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//现有积分: 17000(forecolor: red)\n历史积分: 17000\n今日已增加17000积分
		//start end等级
		View progressView = findViewById(R.id.progress_view);
		View restProgressView = findViewById(R.id.rest_progress_view);
		String jsonString = getIntent().getStringExtra("jsonString");
		try {
			JSONObject json = new JSONObject(jsonString);
			// An empty array makes getJSONObject(0) throw, which the catch below absorbs.
			if(json.has("darenlist")) {
				json = json.getJSONArray("darenlist").getJSONObject(0);
			}
			
			// getInt throws on a missing or non-numeric key, skipping everything after it.
			int currentScore = json.getInt("currScore");
			int historyScore = json.getInt("peakScore");
			
			SpannableStringBuilder currentScoreBuilder = new SpannableStringBuilder();
			ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFE11644);
			currentScoreBuilder.append("现有积分: ");
			// start and end bracket only the digits, so just the number is drawn red.
			int start = currentScoreBuilder.length();
			currentScoreBuilder.append(currentScore + "");
			int end = currentScoreBuilder.length();
			currentScoreBuilder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			currentScoreTv.setText(currentScoreBuilder);
			
			SpannableStringBuilder historyScoreBuilder = new SpannableStringBuilder();
			historyScoreBuilder.append("历史积分: ");
			start = historyScoreBuilder.length();
			historyScoreBuilder.append(historyScore + "");
			end = historyScoreBuilder.length();
			historyScoreBuilder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			historyScoreTv.setText(historyScoreBuilder);
			
			int currentRank = json.getInt("rank");
			int dailyScore = json.getInt("dailyscore");
			
			// Clamping keeps every later rank / 10 index within 0..6.
			int maxRank = 60;
			
			if(currentRank > maxRank) {
				currentRank = maxRank;
			}
			
			if(currentRank < 0) {
				currentRank = 0;
			}
			
			// The next multiple of ten strictly above the rank: 23 gives 30, and 30 gives 40.
			int nextRank = (currentRank / 10 + 1) * 10;
			
			//超过等级最大值
			if(nextRank > maxRank) {
				nextRank = maxRank;
			}
			
			// For rank 23, startIndex is 2 and endIndex is 3, picking entries 2 and 3 of the name
			// table.
			int startIndex = currentRank / 10;
			int endIndex = nextRank / 10;
			String startLevelName;
			String endLevelName;
			
			if(startIndex >=0 && startIndex < LEVEL_NAME_RANGE_ARRAY.length) {
				startLevelName = LEVEL_NAME_RANGE_ARRAY[startIndex];
			} else {
				startLevelName = "";
			}
			
			if(endIndex >=0 && endIndex < LEVEL_NAME_RANGE_ARRAY.length) {
				endLevelName = LEVEL_NAME_RANGE_ARRAY[endIndex];
			} else {
				endLevelName = "";
			}
			
			startLevelTv.setText(startLevelName);
			endLevelTv.setText(endLevelName);
			
			int index = currentRank / 10;
			float totalProgressWeight = 1.0f;
			float restProgressWeight = 0.0f;
			
			// Only rank 60 reaches the else branch, where the progress bar and level row are
			// hidden.
			if(currentRank < maxRank) {
				//升到下一等级所需的积分
				int maxTopScore = LEVEL_SCORE_RANGE_ARRAY[index];
				// For rank 23 and historyScore 1250: index 2, threshold 2000, so 750 more points
				// are shown.
				int needUpScore = maxTopScore - historyScore;
				currentLevelDescTv.setText("升级至『" + endLevelName + "』还需要" + needUpScore + "积分" + "\n今日已增加" + dailyScore + "积分(每日最高100积分)");
			} else {
				//等级已满
				currentLevelDescTv.setText("今日已增加" + dailyScore + "积分(每日最高100积分)");
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				findViewById(R.id.level).setVisibility(View.GONE);
			}

			// Ranks below 10 (index 0) and rank 60 (index 6) skip this, keeping weights 1.0 and
			// 0.0. For rank 23 and historyScore 1250, the weight is (1250 - 500) / (2000 - 500) =
			// 0.5 and the rest is 0.5.
			if(index > 0 && index < LEVEL_SCORE_RANGE_ARRAY.length) { 
				totalProgressWeight = ((float)(historyScore - LEVEL_SCORE_RANGE_ARRAY[index - 1])) / (LEVEL_SCORE_RANGE_ARRAY[index] - LEVEL_SCORE_RANGE_ARRAY[index - 1]);
				restProgressWeight = 1.0f - totalProgressWeight;
			}
			
			// A LinearLayout shares spare space among children in proportion to these weights.
			LinearLayout.LayoutParams totalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, totalProgressWeight);
			LinearLayout.LayoutParams restParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, restProgressWeight);
			
			progressView.setLayoutParams(restParams);
			restProgressView.setLayoutParams(totalParams);
			
		} catch (Exception e) {
			// Catches JSON and index errors alike; texts set before the failure stay shown.
			e.printStackTrace();
		}
	}
}
