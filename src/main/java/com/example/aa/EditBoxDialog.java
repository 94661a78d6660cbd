/*
 * Builds its layout in code when the dialog is created: a title line, an EditText and a send
 * button. The EditText's input type, action key and length limit come from the constructor codes.
 * Both the editor action and the button call send, which passes the current text to the subclass's
 * setEditTextDialogResult and then dismisses. The window asks for the soft keyboard to be visible
 * when it opens.
 */
package com.example.aa;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog for entering one text (a comment, a reply). Sending it, by the keyboard's action key or
 * the send button, hands the text to setEditTextDialogResult and closes the dialog.
 * <p>
 * pMessage is the prompt shown in the empty box. pInputMode 0 takes any text over several lines,
 * pInputFlag 3 capitalises sentences, pReturnType 2 makes the action key "send"; pMaxLength
 * limits the length.
 */
public abstract class EditBoxDialog extends Dialog {

	private final String mTitle;
	private final String mMessage;
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	private final int mMaxLength;

	private EditText mInputEditText;

	public EditBoxDialog(Context pContext, String pTitle, String pMessage, int pInputMode,
			int pInputFlag, int pReturnType, int pMaxLength) {
		super(pContext);
		mTitle = pTitle;
		mMessage = pMessage;
		mInputMode = pInputMode;
		mInputFlag = pInputFlag;
		mReturnType = pReturnType;
		mMaxLength = pMaxLength;
	}

	/**
	 * 输入完成: the entered text.
	 */
	public abstract void setEditTextDialogResult(String text);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which is called at the end of
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// This converts 10 dp to pixels; on a density of 2.0 the padding is 20 px on each side.
		int pad = (int) (10 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(getContext());
		titleView.setText(mTitle);
		layout.addView(titleView);

		mInputEditText = new EditText(getContext());
		mInputEditText.setHint(mMessage);
		// Any other pInputMode gives a single-line field, and any pInputFlag other than 3 adds no
		// capitalisation.
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (mInputMode == 0) {
			inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		if (mInputFlag == 3) {
			inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		}
		mInputEditText.setInputType(inputType);
		// Any return type other than 2 gives a Done action key.
		mInputEditText.setImeOptions(mReturnType == 2 ? EditorInfo.IME_ACTION_SEND : EditorInfo.IME_ACTION_DONE);
		// LengthFilter stops input at mMaxLength characters; a value of 0 would allow no text at
		// all.
		mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any action other than IME_NULL sends, so both Done and Send submit. IME_NULL,
				// reported for a hardware Enter key, is not consumed and goes to the default
				// handling.
				if (actionId != EditorInfo.IME_NULL) {
					send();
					return true;
				}
				return false;
			}
		});
		layout.addView(mInputEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button sendButton = new Button(getContext());
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		layout.addView(sendButton);

		// The content is 90% of the screen width, e.g. 972 px on a screen 1080 px wide.
		setContentView(layout, new LinearLayout.LayoutParams(
				(int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.9f),
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void send() {
		// An empty box is still sent, as an empty string.
		setEditTextDialogResult(mInputEditText.getText().toString());
		dismiss();
	}
}
