/*
 * Serializable holder of a list's loading state and the score to request next. A new instance
 * starts in hasMore with next score 0, and both values change only through the setters.
 */
package com.jd.wxsq.jzcircle.model;

import java.io.Serializable;

public class LoadingState implements Serializable {
	
	public static enum State {
		hasMore,
		error,
		done
	};
	
	protected State mState = State.hasMore; 
	
	protected long mNextScore = 0;

	public void setState(State state) {
		this.mState = state;
	}
	
	public State getState() {
		return mState;
	}

	public long getNextScore() {
		return mNextScore;
	}

	public void setNextScore(long score) {
		this.mNextScore = score;
	}
}
