/*
 * Describes a test questionnaire as a tree of Parcelable nodes: a Questionnaire with an optional
 * Intro and a list of Questions, each Question holding its answer Options. Element carries the id,
 * TitledElement adds a title, and the other four classes extend one of them. Every subclass writes
 * its parent's fields first through super.writeToParcel, and its private Parcel constructor reads
 * them back first through super(in), so writer and reader must keep the same field order at every
 * level. The outer class holds no state and only groups these types.
 */
package ru.evlaro.apps.socionet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SocioQuestionnaire {

	/*
	 * Base class for all elements
	 */
	public static class Element implements Parcelable {
		/**
		 * -1 marks an element created without an id.
		 */
		protected int mId = -1;

		public Element() {}

		public Element(int id) {
			mId = id;
		}

		public int getId() {
			return mId;
		}

		public void setId(int id) {
			mId = id;
		}

		@Override
		public String toString() {
			return "Element " + mId;
		}

		/*
		 * Implementation of Parcelable interface
		 */

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mId);
		}

		/**
		 * Each class declares its own CREATOR building that exact class, since typed lists and
		 * parcelables are read back through the CREATOR of the class they name.
		 */
		public static final Parcelable.Creator<Element> CREATOR =
			new Parcelable.Creator<Element>() {
				public Element createFromParcel(Parcel in) {
					return new Element(in);
				}

				public Element[] newArray(int size) {
					return new Element[size];
				}
			};

		private Element(Parcel in) {
			mId = in.readInt();
		}
	}

	/*
	 * Element class with title attribute
	 */
	public static class TitledElement extends Element {
		protected CharSequence mTitle;

		public TitledElement() {}

		public TitledElement(int id, CharSequence title) {
			super(id);
			mTitle = title;
		}

		public CharSequence getTitle() {
			return mTitle;
		}

		public void setTitle(CharSequence title) {
			mTitle = title;
		}

		@Override
		public String toString() {
			return "Element " + mId + ": " + mTitle;
		}

		/*
		 * Implementation of Parcelable interface
		 */

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Only the title's text is written and it is read back as a String, so any styling the
			// CharSequence carried is lost; Option and Intro texts behave the same way.
			dest.writeString(mTitle.toString());
		}

		public static final Parcelable.Creator<TitledElement> CREATOR =
			new Parcelable.Creator<TitledElement>() {
				public TitledElement createFromParcel(Parcel in) {
					return new TitledElement(in);
				}

				public TitledElement[] newArray(int size) {
					return new TitledElement[size];
				}
			};

		private TitledElement(Parcel in) {
			super(in);
			mTitle = in.readString();
		}
	}

	/*
	 * Questionnaire class describes a questionnaire in a test.
	 */
	public static class Questionnaire extends TitledElement {
		private Intro mIntro;
		private List<Question> mQuestions;
		/**
		 * Stays false for questionnaires built with the no-argument constructor.
		 */
		private boolean mCanShuffle = false;
		private CharSequence mShortTitle;

		public Questionnaire() {}

		public Questionnaire(int id, CharSequence title, Intro intro, List<Question> questions, boolean canShuffle, CharSequence shortTitle) {
			super(id, title);
			mIntro = intro;
			mQuestions = questions;
			mCanShuffle = canShuffle;
			mShortTitle = shortTitle;
		}

		public boolean canShuffle() {
			return mCanShuffle;
		}

		public Intro getIntro() {
			return mIntro;
		}

		public List<Question> getQuestions() {
			return mQuestions;
		}

		public CharSequence getShortTitle() {
			return mShortTitle;
		}

		public boolean hasIntro() {
			return mIntro != null;
		}

		/**
		 * Treats a missing question list and an empty one alike.
		 */
		public boolean isEmpty() {
			return mQuestions == null || mQuestions.size() == 0;
		}

		public void setCanShuffle(boolean canShuffle) {
			mCanShuffle = canShuffle;
		}

		public void setIntro(Intro intro) {
			mIntro = intro;
		}

		public void setQuestions(List<Question> questions) {
			mQuestions = questions;
		}

		public void setShortTitle(CharSequence shortTitle) {
			mShortTitle = shortTitle;
		}

		/*
		 * Implementation of Parcelable interface.
		 */

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// A 1 or 0 presence flag goes ahead of the Intro so the reader knows whether one
			// follows; writeParcelable also records the class for readParcelable.
			dest.writeInt(mIntro == null ? 0 : 1);
			if (mIntro != null) {
				dest.writeParcelable(mIntro, 0);
			}
			// Each question goes through Question.writeToParcel, which in turn writes its options.
			dest.writeTypedList(mQuestions);
			dest.writeInt(mCanShuffle ? 1 : 0);
		}

		public static final Parcelable.Creator<Questionnaire> CREATOR =
			new Parcelable.Creator<Questionnaire>() {
				public Questionnaire createFromParcel(Parcel in) {
					return new Questionnaire(in);
				}

				public Questionnaire[] newArray(int size) {
					return new Questionnaire[size];
				}
			};

		private Questionnaire(Parcel in) {
			super(in);
			// Only flag 1 reads an Intro; otherwise mIntro stays null and the next values read are
			// the questions.
			int flag = in.readInt();
			if (flag == 1) {
				// The Intro class loader lets readParcelable find the Intro CREATOR.
				mIntro = in.readParcelable(Intro.class.getClassLoader());
			}
			mQuestions = in.createTypedArrayList(Question.CREATOR);
			// Read last because canShuffle was written last, as 1 for true and 0 for false.
			mCanShuffle = in.readInt() == 1;
		}
	}

	/*
	 * Question class describes a question in a questionnaire
	 */
	public static class Question extends TitledElement {
		private List<Option> mOptions;

		public Question() {}

		public Question(int id, CharSequence title, List<Option> options) {
			super(id, title);
			mOptions = options;
		}

		public List<Option> getOptions() {
			return mOptions;
		}

		public void setOptions(List<Option> options) {
			mOptions = options;
		}

		/*
		 * Implementation of Parcelable interface.
		 */

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeTypedList(mOptions);
		}

		public static final Parcelable.Creator<Question> CREATOR =
			new Parcelable.Creator<Question>() {
				public Question createFromParcel(Parcel in) {
					return new Question(in);
				}

				public Question[] newArray(int size) {
					return new Question[size];
				}
			};

		private Question(Parcel in) {
			super(in);
			// Options are rebuilt with Option.CREATOR, the counterpart of writeTypedList in
			// writeToParcel.
			mOptions = in.createTypedArrayList(Option.CREATOR);
		}
	}

	/*
	 * Class describes an option for a particular question
	 */
	public static class Option extends Element {
		/**
		 * An option has text rather than a title, plus the function index and score tied to this
		 * answer.
		 */
		private CharSequence mText;
		private int mFunction;
		private int mScore;

		public Option() {}

		public Option(int id, CharSequence text, String sfunction, int score) {
			// Converts the textual function with SocioTestScore.parseFunction and delegates to the
			// int constructor.
			this(id, text, SocioTestScore.parseFunction(sfunction), score);

		}

		public Option(int id, CharSequence text, int function, int score) {
			super(id);
			mText = text;
			mFunction = function;
			mScore = score;
		}

		public CharSequence getText() {
			return mText;
		}

		public int getFunction() {
			return mFunction;
		}

		public int getScore() {
			return mScore;
		}

		public void setText(CharSequence text) {
			mText = text;
		}

		public void setScore(int score) {
			mScore = score;
		}

		@Override
		public String toString() {
			return "Option " + mId + ": " + mText + ", " + mFunction + ", " + mScore;
		}

		/*
		 * Implementation of Parcelable interface
		 */

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Text, function and score follow the id in this order, matching the Parcel
			// constructor.
			dest.writeString(mText.toString());
			dest.writeInt(mFunction);
			dest.writeInt(mScore);
		}

		public static final Parcelable.Creator<Option> CREATOR =
			new Parcelable.Creator<Option>() {
				public Option createFromParcel(Parcel in) {
					return new Option(in);
				}

				public Option[] newArray(int size) {
					return new Option[size];
				}
			};

		private Option(Parcel in) {
			super(in);
			mText = in.readString();
			mFunction = in.readInt();
			mScore = in.readInt();
		}
	}

	/*
	 * Class describes introduction for a particular questionnaire: title, text, etc.
	 */
	public static class Intro extends TitledElement {
		private CharSequence mIntroText;
		/**
		 * Text for the button that starts the questionnaire after the intro.
		 */
		private CharSequence mGoButtonTitle;

		public Intro() {}

		public Intro(int id, CharSequence title, CharSequence text, CharSequence buttonTitle) {
			super(id, title);
			mIntroText = text;
			mGoButtonTitle = buttonTitle;
		}

		public CharSequence getGoButtonTitle() {
			return mGoButtonTitle;
		}

		public CharSequence getIntroText() {
			return mIntroText;
		}

		public void setGoButtonTitle(CharSequence title) {
			mGoButtonTitle = title;
		}

		public void setIntroText(CharSequence introText) {
			mIntroText = introText;
		}

		/*
		 * Implementation of Parcelable interface
		 */

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Intro text goes before the button title; the Parcel constructor reads them in that
			// same order.
			dest.writeString(mIntroText.toString());
			dest.writeString(mGoButtonTitle.toString());
		}

		public static final Parcelable.Creator<Intro> CREATOR =
			new Parcelable.Creator<Intro>() {
				public Intro createFromParcel(Parcel in) {
					return new Intro(in);
				}

				public Intro[] newArray(int size) {
					return new Intro[size];
				}
			};

		private Intro(Parcel in) {
			super(in);
			mIntroText = in.readString();
			mGoButtonTitle = in.readString();
		}
	}
}
