/*
 * Draws a phone-keypad text input and turns touches into text edits. It has a left column of four
 * keys, chosen by where the finger is released, and a 3x3 grid entered by flicking from the press
 * point, where a short flick picks the center 5. Each gesture resolves to a digit char for
 * pressKey. Depending on inputMode, pressKey predicts words through WordDictionary, cycles
 * multi-tap letters or inserts digits, and sends edits through TextActionListener. The word in
 * progress lives in typed, history and candidates, and the multi-tap letter in pendingChar and
 * cycleIndex. initLayout (run from onLayout) must come before drawing or touches, and
 * setActionInterface before any key is pressed.
 */
package com.melmevan.wearmessenger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

public class FlickPad extends View {
	/**
	 * Candidate list for key 1 in predictive mode; pressKey and backspace compare candidates with
	 * this exact array by reference to tell a symbol from a word.
	 */
	String[] symbols = new String[]{".", "'", ",", "?", "!", ":", ";", "-", ")", "(", ">", "<"};
	ProgressDialog loadingDialog;
	String[] languages;
	SharedPreferences prefs = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
	int langIndex = 0;
	boolean manualMode; // true = default to multitap
	boolean customFirst; // list custom words first
	/**
	 * Digit for each key index, drawn as the second label and passed to pressKey. Indexes 0-3 are
	 * the left column top to bottom and 4-12 the grid in column order, so key 8 (center) is 5,
	 * with keys 7 and 9 above and below it.
	 */
	String[] digitLabels = new String[]{"←", "1", "#", "*", "0", "4", "7", "2", "5", "8", "3", "6", "9"};
	String[] modeLabels = new String[]{"aa", "Aa", "mm", "Mm", "123"};
	/**
	 * First label per key; index 2 shows modeLabels[inputMode], and indexes 5-12 are overwritten
	 * from latinLabels or hebrewLabels for the current language.
	 */
	String[] keyLabels = new String[]{"DEL", "SYM", modeLabels[1], "⇄", "␣", "GHI", "PQRS", "ABC", "JKL", "TUV", "DEF", "MNO", "WXYZ"};
	String[] latinLabels = new String[]{"GHI", "PQRS", "ABC", "JKL", "TUV", "DEF", "MNO", "WXYZ"};
	String[] hebrewLabels = new String[]{"םמןנ", "רשת", "דהו", "יךכל", "ץצק", "אבג", "זחט", "סעףפ"};
	private boolean disabled = false;
	int inputMode = 1; // 0 = predictive, 1 = predictive (capitalized), 2 = multitap, 3 = multitap (uppercase), 4 = numeric
	int touchState = 0; // 0 = no touch, 1 = left key column, 2 = flick area
	Paint bgPaint, textPaint;
	float rowHeight, columnWidth, viewHeight, viewWidth, textOffset, gridRowHeight;
	double centerRadius;
	RectF[] keyRects;
	float downX, downY;
	long touchTime;
	/**
	 * One candidate array per predictive digit, oldest first, so backspace can restore the list
	 * for a shorter digit string; an entry is null when nothing matched.
	 */
	LinkedList<String[]> history = new LinkedList<>();
	/**
	 * 0 = no letter pending, 1 = marker set on entering mode 3 so the first letter stays
	 * uppercase, otherwise the digit char whose letters are being cycled.
	 */
	char pendingChar = 0;
	int cycleIndex = 0;
	WordDictionary wordDictionary;
	/**
	 * Words on offer; the text on screen is candidates[candidateIndex], which is deleted before
	 * anything replaces it. Null when no word is in progress.
	 */
	String[] candidates;
	int candidateIndex = 0;
	TextActionListener actionListener;
	boolean hebrew = false;
	StringBuilder typed = new StringBuilder();

	public FlickPad(Context context) {
		super(context);
	}

	public FlickPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlickPad(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    /**
     * Returns the direction of (dx, dy) from 0 to 360 degrees, counterclockwise from the positive
     * dx axis, adding a half turn to atan on the left side and a full turn in the lower right;
     * e.g. (0, 1) gives about 90 and (-1, 0) gives 180.
     */
    double angleDegrees(double dx, double dy) { // in degrees
        double angle = 0.0;
        if (dx == 0) {
            if (dy > 0) angle = 1.57075;
            else if (dy < 0) angle = 4.71225;
        } else {
            angle = Math.atan(dy/dx);
            if (dx < 0) angle = 3.1415 + angle;
            if (dx >= 0 && dy < 0) angle = 6.283 + angle;
        }
        return Math.abs(Math.toDegrees(angle));
    }
	
	/**
	 * Maps the flick from the press point to (x, y) onto a grid key index: key 8 within
	 * centerRadius, otherwise one of eight 45-degree sectors around it.
	 */
	public int sectorAt(float x, float y) {
		   float dx = downX - x;
		   float dy = downY - y;

		   // Passing (dy, dx) puts 0 degrees up the screen and 90 to the left. A release straight
		   // above the press gives dy > 0 and dx = 0, so angle 0 and key 7 (digit 2); straight
		   // right gives dx < 0, about 270, so key 11 (digit 6).
		   double angle = angleDegrees(dy, dx);
		   // The distance test comes first, so a tap or short slide gives the center key whatever
		   // its direction.
		   if (distance(dx, dy) <= centerRadius) {
		       return 8;
		   } else if ((angle <= 22.5) || (angle > 337.5)) {
		       return 7;
		   } else if ((angle <= 67.5) && (angle > 22.5)) {
		       return 4;
		   } else if ((angle <= 112.5) && (angle > 67.5)) {
		       return 5;
		   } else if ((angle <= 157.5) && (angle > 112.5)) {
		       return 6;
		   } else if ((angle <= 202.5) && (angle > 157.5)) {
		       return 9;
		   } else if ((angle <= 247.5) && (angle > 202.5)) {
		       return 12;
		   } else if ((angle <= 292.5) && (angle > 247.5)) {
		       return 11;
		   } else if ((angle <= 337.5) && (angle > 292.5)) {
		       return 10;
		   }
		   return 5;
	}
	
	/**
	 * Reads the preferences and rebuilds the geometry for the current size; onDraw needs keyRects
	 * from here. Manual mode sets the starting mode on the first layout only, not in mid-word.
	 */
	void initLayout() {
		manualMode = prefs.getBoolean("manualmode", false);
		if (manualMode && keyRects == null) {
			inputMode = 3;
			pendingChar = 1; // first letter keeps the capital mode
			keyLabels[2] = modeLabels[inputMode];
		}
		
		customFirst = prefs.getBoolean("customfirst", false);
		
		// enlangs is a comma-separated list of language codes; enlang picks the start index, and
		// if it is not in the list langIndex keeps its previous value.
		languages = prefs.getString("enlangs", "en").split(",");
		String lang = prefs.getString("enlang", "en");
		for (int i = 0; i < languages.length; i++) {
			if (languages[i].equals(lang)) {
				langIndex = i;
				break;
			}
		}
		hebrew = languages[langIndex].equals("iw");
		// Copies the eight letter labels into grid keys 5-12; key 4 keeps the space label.
		System.arraycopy(hebrew ? hebrewLabels : latinLabels, 0, keyLabels, 5, hebrewLabels.length);
		
		viewHeight = getMeasuredHeight(); // in pixels
		viewWidth = getMeasuredWidth();
		// Flick length that still counts as a tap, one seventh of the height; e.g. 40 px on a 280
		// px view.
		centerRadius = viewHeight / 7.0f;

		bgPaint = new Paint();
		bgPaint.setColor(0x50000000);

		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Align.CENTER);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centers text on the given y.
		textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

		rowHeight = viewHeight / 4;
		columnWidth = viewWidth / 4;
		gridRowHeight = viewHeight / 3.0f;
		
		keyRects = new RectF[14]; // 13 keys and one view part
	    
	    int key = 0;
		
		// Left column: four keys, each a quarter of the height, inset 2 px on every side; e.g. 320
		// px gives row tops 0, 80, 160, 240.
		for (int y = 0; y < 4; y++) {
	        float lineTop = y * rowHeight;
            keyRects[key] = new RectF(2, lineTop+2, columnWidth-2, lineTop + rowHeight-2);
	        key++;
	    }
		
		// Grid to the right of the left column with rows a third of the height; filling column by
		// column gives indexes 4-6, 7-9 and 10-12, matching digitLabels.
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
		        float lineTop = y * gridRowHeight;
		        float lineLeft = (x + 1) * columnWidth;
	            keyRects[key] = new RectF(lineLeft+2, lineTop+2, lineLeft + columnWidth-2, lineTop + gridRowHeight-2);
		        key++;
		    }
	    }
		
		// The grid is drawn as this one background rectangle rather than nine.
		keyRects[13] = new RectF(columnWidth+2, 2, viewWidth-2, viewHeight-2);
		
		wordDictionary = WordDictionary.getInstance(getContext());
		// Only languages that WordDictionary reports as needing a load are collected, so the
		// loading dialog appears only when there is something to load.
		ArrayList<String> loadList = new ArrayList<>();
		for (String s : languages) {
			if (wordDictionary.needsLoad(s)) {
				loadList.add(s);
			}
		}
		if (loadList.size() > 0) {
			startWordLoad(loadList.toArray(new String[loadList.size()]));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// All left-column keys share one center x, taken from the first key.
		float centerX = (keyRects[0].left + keyRects[0].right) / 2.0f;
		for (int key = 0; key < 4; key++) {
			RectF rect = keyRects[key];
			canvas.drawRoundRect(rect, 5, 5, bgPaint);
			// Letter label at one third and digit at two thirds of the key height.
			canvas.drawText(keyLabels[key], centerX, (rect.bottom - rect.top)/3+rect.top - textOffset, textPaint);
			canvas.drawText(digitLabels[key], centerX, (rect.bottom - rect.top)/3*2 + rect.top - textOffset, textPaint);
		}
		
		canvas.drawRoundRect(keyRects[13], 5, 5, bgPaint);
		
		for (int key = 4; key < 13; key++) {
			RectF rect = keyRects[key];
			float keyCenterX = (rect.left + rect.right) / 2.0f;
			canvas.drawText(keyLabels[key], keyCenterX, (rect.bottom - rect.top)/3+rect.top - textOffset, textPaint);
			canvas.drawText(digitLabels[key], keyCenterX, (rect.bottom - rect.top)/3*2 + rect.top - textOffset, textPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Preferences and geometry are rebuilt only when the bounds change; keyRects stays null
		// until the first such pass.
		if (changed) {
			initLayout();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// Only down, up and cancel matter. Moves are ignored, and the result is read from the up
		// position.
		if (evt.getAction() == MotionEvent.ACTION_UP) {
			switch (touchState) {
			case 1:
				// The row comes from the release point, clamped to 0-3 for releases above the top or
				// at or below the bottom edge.
				int row = (int) Math.max(0, Math.min(3, evt.getY() / viewHeight * 4));
				// Row 0 is the top key. A release there after pressing in the lowest quarter (the
				// bottom key) switches language, and any other release there deletes. Rows 1-3
				// send digits 1, # and * by release row; e.g. at 320 px high, a release at y 250
				// gives 3.125, so row 3 and *.
				if (row == 0) {
					// special key
					if (downY >= rowHeight * 3) {
						// change language
						if (langIndex == languages.length - 1) {
							langIndex = 0;
						} else {
							langIndex++;
						}
						// Drops the word in progress so the next key does not delete or extend a
						// candidate from the previous language.
						candidates = null;
						history.clear();
						typed.setLength(0);
						// Saved so the next initLayout starts in this language.
						prefs.edit().putString("enlang", languages[langIndex]).apply();
						// The message uses the string resource named after the language code.
						Toast.makeText(getContext(), getResources().getIdentifier(languages[langIndex], "string", getContext().getPackageName()), Toast.LENGTH_SHORT).show();
						// Labels are recopied only when crossing between Hebrew and a Latin-script
						// language; between two Latin ones they already match.
						boolean newHebrew = languages[langIndex].equals("iw");
						if (newHebrew != hebrew) {
							hebrew = newHebrew;
							System.arraycopy(hebrew ? hebrewLabels : latinLabels, 0, keyLabels, 5, hebrewLabels.length);
							invalidate();
						}
					} else {
						// delete
						backspace();
					}
				} else {
					// normal key
					pressKey(digitLabels[row].charAt(0));
				}
				break;
			case 2:
				// Grid keys: the flick from press to release picks the key, see sectorAt.
				pressKey(digitLabels[sectorAt(evt.getX(), evt.getY())].charAt(0));
				break;
			}
			// Cleared only after handling, so pressKey and backspace still see touchState and
			// touchTime of this gesture.
			touchState = 0;
		} else if (evt.getAction() == MotionEvent.ACTION_CANCEL) {
			// A gesture taken by a parent ends without a key.
			touchState = 0;
		} else if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			if (touchState == 0) {
				// down
				downY = evt.getY();
				downX = evt.getX();
				touchTime = System.currentTimeMillis();
				// A press at or left of the first column edge is a left-column key; anything
				// further right is a grid flick.
				if (downX <= columnWidth) {
					touchState = 1;
				} else {
					touchState = 2;
				}
			}
		}
		return true;
	}
	
	public void setActionInterface(TextActionListener actionInterface) {
		actionListener = actionInterface;
	}
	
	void pressKey(char keyCode) {
		// While disabled, every key, # and * included, inserts its digit and no mode or word state
		// changes.
		if (disabled) {
			actionListener.insertText(String.valueOf(keyCode));
			return;
		}
		if (touchState == 1) {
			// Only left-column keys have a long press: held over 400 ms from press to release,
			// they insert the plain digit, e.g. 1, # or *, instead of acting.
			if (System.currentTimeMillis() - touchTime > 400) {
				// long press
				actionListener.insertText(String.valueOf(keyCode));
				return;
			}
		}
		// input mode button
		if (keyCode == '#') {
			// Only the step out of mode 1 clears word state, so multi-tap does not act on leftover
			// candidates.
			if (inputMode == 1) {
				resetInput();
			}
			// Modes run 0 to 4 and wrap, and the label on key 2 follows.
			if (inputMode == modeLabels.length - 1) {
				inputMode = 0;
			} else {
				inputMode++;
			}
			if (inputMode == 3) {
				pendingChar = 1; // first letter keeps the capital mode
			}
			keyLabels[2] = modeLabels[inputMode];
			invalidate();
			return;
		}
		// Predictive: each digit narrows the dictionary lookup, and the best match is shown in the
		// text and replaced in place as digits arrive.
		if (inputMode == 0 || inputMode == 1) {
			// Predictive text mode
			switch (keyCode) {
			case '*': // cycle candidates
				if (candidates != null) {
					// delete previous autocomplete
					actionListener.deleteChars(candidates[candidateIndex].length());
					if (candidateIndex == candidates.length - 1) {
						candidateIndex = 0;
					} else {
						candidateIndex++;
					}
					actionListener.insertText(candidates[candidateIndex]);
				}
				break;
			// Space ends the word: state is dropped so the inserted word stays, and a capitalized
			// mode falls back to lowercase for the next word.
			case '0':
				candidates = null;
				typed.setLength(0);
				history.clear();
				stepBackMode();
				actionListener.insertText(" ");
				break;
			case '1':
				// Inserts "." and offers the other symbols through "*". typed and history are
				// cleared so the next digit starts a new word.
				candidates = symbols;
				candidateIndex = 0;
				typed.setLength(0);
				history.clear();
				actionListener.insertText(candidates[0]);
				stepBackMode();
				break;
			default:
				// The digit joins the sequence; a candidate shown for the shorter sequence is
				// deleted first, but a symbol from key 1 stays in the text.
				typed.append(keyCode);
				if (candidates != null && candidates != symbols && candidates.length > candidateIndex) {
					actionListener.deleteChars(candidates[candidateIndex].length());
				}
				String[] matches = wordDictionary.lookup(languages[langIndex], typed.toString(), customFirst);
				// On no match, the previous first candidate is extended with the raw digit, e.g.
				// he and 9 give he9; with no earlier word nothing is inserted and candidates stays
				// null.
				if (matches.length > 0) {
					candidates = matches;
					if (inputMode == 1) {
						// capitalized
	                	for (int i = 0; i < candidates.length; i++) {
	                		// Upper-cases only the first character of each candidate.
	                		candidates[i] = candidates[i].substring(0, 1).toUpperCase() + candidates[i].substring(1);
	                	}
					}
					actionListener.insertText(candidates[0]);
				} else {
					if (candidates != null && candidates.length > candidateIndex) {
						candidates = new String[]{candidates[0] + String.valueOf(keyCode)};
						actionListener.insertText(candidates[0]);
					}
				}
				// Restarts at the best match and records this step, keeping one history entry per
				// digit in typed.
				candidateIndex = 0;
				history.add(candidates);
				break;
			}
		} else if (inputMode == 2 || inputMode == 3) {
			// Multi-tap mode
			switch (keyCode) {
			case '0':
				// The first 0 after a letter only ends it, so the same key can start a fresh
				// letter. A further 0, or one before any letter (marker 1), inserts a space.
				if (pendingChar > 1) {
					// end the pending letter
					pendingChar = 0;
					cycleIndex = 0;
				} else {
					// space
					actionListener.insertText(" ");
				}
				break;
			case '*':
				pendingChar = 0;
				cycleIndex = 0;
				actionListener.insertText("*");
				break;
			default:
				// Multi-tap: the same key again replaces the last letter with the next in its set,
				// and a different key starts a new letter; e.g. 2, 2, 2 give a, then b, then c,
				// and a fourth 2 gives a again.
				String letters = lettersFor(keyCode);
				if (letters.length() > 0) {
					if (pendingChar != keyCode) {
						// pressed a different key than the last one
						if (pendingChar != 1) {
							// Starting a second letter steps from uppercase mode 3 to lowercase
							// mode 2, so only the first letter is capital; with marker 1 the first
							// letter keeps mode 3.
							stepBackMode(); // back from uppercase to lowercase
						}
						pendingChar = keyCode;
						cycleIndex = 0;
					} else {
						// delete character
						actionListener.deleteChars(1);
						if (cycleIndex == letters.length() - 1) {
							cycleIndex = 0;
						} else {
							cycleIndex++;
						}
					}
					// Case is applied at insert time, so cycling one key keeps uppercase while
					// mode 3 holds.
					if (inputMode == 3) {
						letters = letters.toUpperCase();
					}
					actionListener.insertText(letters.substring(cycleIndex, cycleIndex + 1));
				}
				break;
			}
		} else if (inputMode == 4) {
			// Numeric mode
			actionListener.insertText(String.valueOf(keyCode));
		}
	}

	/**
	 * Euclidean length of (x, y), compared with centerRadius by sectorAt.
	 */
	public double distance(float x, float y) {
		return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
	}
	
	/**
	 * Letter sets for multi-tap; each grid digit's set matches the label drawn on that key, and 1
	 * gives the same symbols as the symbols array. Other chars give an empty string.
	 */
	String lettersFor(char keyCode) {
		if (hebrew) {
			switch (keyCode) {
			case '1':
				return ".',?!:;-)(><";
			case '2':
				return "דהו";
			case '3':
				return "אבג";
			case '4':
				return "םמןנ";
			case '5':
				return "יךכל";
			case '6':
				return "זחט";
			case '7':
				return "רשת";
			case '8':
				return "ץצק";
			case '9':
				return "סעףפ";
			}
		} else {
			switch (keyCode) {
			case '1':
				return ".',?!:;-)(><";
			case '2':
				return "abc";
			case '3':
				return "def";
			case '4':
				return "ghi";
			case '5':
				return "jkl";
			case '6':
				return "mno";
			case '7':
				return "pqrs";
			case '8':
				return "tuv";
			case '9':
				return "wxyz";
			}
		}
		return "";
	}
	
	/**
	 * Steps a capitalized mode down to its lowercase partner (1 to 0, 3 to 2); other modes stay.
	 */
	void stepBackMode() {
		if (inputMode == 1 || inputMode == 3) {
			inputMode--;
			keyLabels[2] = modeLabels[inputMode];
			invalidate();
		}
	}
	
	/**
	 * Delete key. A hold over 400 ms, timed from the press, drops all word state and deletes
	 * backward once; a quick tap depends on the mode.
	 */
	void backspace() {
		if (System.currentTimeMillis() - touchTime > 400) {
			// long click
			history.clear();
			candidates = null;
			typed.setLength(0);
			actionListener.deleteBackward();
		} else {
			if (inputMode == 0 || inputMode == 1) {
				if (candidates == null) {
					actionListener.deleteBackward();
				} else {
					// A symbol from key 1 is removed whole and the word state cleared.
					if (candidates == symbols) {
						actionListener.deleteChars(candidates[candidateIndex].length());
						candidates = null;
						candidateIndex = 0;
						history.clear();
						typed.setLength(0);
					} else {
						// With two or more digits, it removes the shown candidate, drops the last
						// digit and its history entries, then reinserts the best match for the
						// shorter sequence; e.g. typed 435 becomes 43, with history cut to two
						// lists.
						if (typed.length() > 1) {
							if (candidates != null && candidates.length > candidateIndex) {
								actionListener.deleteChars(candidates[candidateIndex].length());
							}
							typed.setLength(typed.length() - 1);
							while (history.size() > typed.length()) {
								history.removeLast();
							}
							if (history.size() > 0) {
								candidates = history.getLast();
								candidateIndex = 0;
								// A key that matched nothing left no list and no text.
								if (candidates != null) actionListener.insertText(candidates[0]);
							}
						} else {
							// Last digit: clear the word state and leave the deletion to
							// deleteBackward.
							history.clear();
							candidates = null;
							typed.setLength(0);
							actionListener.deleteBackward();
						}
					}
				}
			} else {
				// Multi-tap and numeric: end any pending letter so the next press starts fresh,
				// then delete one char.
				pendingChar = 0;
				cycleIndex = 0;
				actionListener.deleteChars(1);
			}
		}
	}
	
	/**
	 * Clears predictive and multi-tap state but keeps inputMode; text already inserted is left as
	 * is.
	 */
	public void resetInput() {
		typed.setLength(0);
		history.clear();
		candidates = null;
		pendingChar = 0;
		cycleIndex = 0;
	}
	
	/**
	 * Back to capitalized predictive mode, the starting value of inputMode.
	 */
	public void resetMode() {
		resetInput();
		inputMode = 1;
		keyLabels[2] = modeLabels[inputMode];
		invalidate();
	}

	/**
	 * While set, pressKey inserts each digit as typed.
	 */
	public void setDisabled(boolean d) {
		disabled = d;
	}
	
	/**
	 * Shows a loading dialog that cannot be cancelled and hands the languages to WordLoadTask as
	 * the single element of its varargs.
	 */
	void startWordLoad(String[] languages) {
	    loadingDialog = new ProgressDialog(getContext(), R.style.ProgressNoSwipe);
	    loadingDialog.setTitle(getContext().getString(R.string.dbdata));
	    loadingDialog.setMessage(getContext().getString(R.string.dbsub));
	    loadingDialog.setCanceledOnTouchOutside(false);
	    loadingDialog.setCancelable(false);
	    loadingDialog.show();
	    new WordLoadTask(this).execute(new String[][]{languages});
	}
}
