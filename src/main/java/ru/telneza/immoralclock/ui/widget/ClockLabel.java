package ru.telneza.immoralclock.ui.widget;

public class ClockLabel {
	final ClockTextFormatter owner;
	private String text;
	private String speechTag;
	private int wordStep;

	public ClockLabel(ClockTextFormatter owner, String text, String speechTag, int wordStep) {
		this.owner = owner;
		this.text = text;
		this.speechTag = speechTag;
		this.wordStep = wordStep;
	}
	
	public String getText() {
		return text;
	}
	
	public int getWordStep() {
		return wordStep;
	}
	
	/**
	 * The text that is spoken: every "сорок" is swapped for "40"; getText() keeps the original.
	 */
	public String getSpeechText() {
		return getText().replace("сорок", "40");
	}

	public String getSpeechTag() {
		return speechTag;
	}
}
