package ru.telneza.immoralclock.ui.widget;

public class ClockLabel {
	final ClockTextFormatter owner;
	private String text;
	private String tag;
	private int kind;

	public ClockLabel(ClockTextFormatter owner, String text, String lang, int kind) {
		this.owner = owner;
		this.text = text;
		this.tag = lang;
		this.kind = kind;
	}
	
	public String getText() {
		return text;
	}
	
	public int getKind() {
		return kind;
	}
	
	/**
	 * The text that is spoken: every "сорок" is swapped for "40"; getText() keeps the original.
	 */
	public String getDisplayText() {
		return getText().replace("сорок", "40");
	}

	public String getTag() {
		return tag;
	}
}
