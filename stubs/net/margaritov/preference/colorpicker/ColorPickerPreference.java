/*
 * Stand-in for the colour-picker preference library, which no package registry serves: a small
 * working replacement written for this app. The colour is typed in a dialog as #RRGGBB or
 * #AARRGGBB and kept as an int.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Extends DialogPreference with a text field, where the library's class extends Preference and
 * opens its own colour-picking dialog on click.
 */
public class ColorPickerPreference extends DialogPreference
{
	private EditText input;

	public ColorPickerPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected View onCreateDialogView()
	{
		input = new EditText(getContext());
		input.setHint("#AARRGGBB");
		if (getSharedPreferences().contains(getKey()))
		{
			input.setText(convertToARGB(getPersistedInt(0)));
		}
		return input;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		if (!positiveResult)
		{
			return;
		}
		try
		{
			int color = Color.parseColor(input.getText().toString().trim());
			if (callChangeListener(color))
			{
				persistInt(color);
				setSummary(convertToARGB(color));
			}
		}
		catch (IllegalArgumentException e)
		{
			setSummary("Not a colour: " + input.getText());
		}
	}

	/**
	 * "#AARRGGBB", which Color.parseColor reads back to the same int.
	 */
	public static String convertToARGB(int color)
	{
		return String.format("#%08X", color);
	}
}
