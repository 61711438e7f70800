/*
 * Holds the candidate socionic types of one person, each a type index 0 to 15 with a probability,
 * kept sorted by probability descending. The list constructor sorts the caller's list in place,
 * keeps that same list, derives the relevant subset once through gainRelevantTypes and takes the
 * first entry as best type; the detector constructor just feeds it a detected list. setBestType
 * may later insert a manual entry, while convertToString, parseFromString and the Parcelable
 * methods carry the list and best type to text or a Parcel and rebuild the relevant subset when
 * reading back.
 */
package ru.evlaro.apps.socionet.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Class SocioPersonTypes contains socionic person types and their probability estimates.
 * 
 * All PersonTypes are ordered by probability descending (best first). Relevant types are selected
 * from the leading PersonTypes by fixed rules (see gainRelevantTypes).
 * 
 * If bestType is -1 then it is unknown.
 * 
 * static ALL_TYPES simply describes all possible values.
 * 
 * getTypeFunctions(int) returns the function indices of the given type.
 */
public class SocioPersonTypes implements Parcelable {

	public interface PersonTypesDetector {
		List<PersonType> detectPersonTypes();
	};

	/**
	 * One candidate: a type index, checked when set through setType or the public two-argument
	 * constructor, and a probability with no range check.
	 */
	public static class PersonType implements Parcelable {
		private int mType = SocioPersonTypes.ST_UNKNOWN;
		private float mProbability = PROBABILITY_UNKNOWN;

		public PersonType() {
		}

		public PersonType(int type, float probability) {
			setType(type);
			mProbability = probability;
		}

		public float getProbability() {
			return mProbability;
		}

		public int getType() {
			return mType;
		}

		public void setProbability(float probability) {
			mProbability = probability;
		}

		public void setType(int type) {
			if (!isValidType(type)) {
				throw new IllegalArgumentException("type is invalid: " + type);
			}
			mType = type;
		}

		@Override
		public String toString() {
			return String.valueOf(mType) + " (" + mProbability + ")";
		}

		/*
		 * implementation of Parcelable interface
		 */

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(mType);
			dest.writeFloat(mProbability);
		}

		public static final Parcelable.Creator<PersonType> CREATOR =
			new Parcelable.Creator<PersonType>() {
				public PersonType createFromParcel(Parcel in) {
					return new PersonType(in);
				}

				public PersonType[] newArray(int size) {
					return new PersonType[size];
				}
			};

		/**
		 * Reads the fields in the order writeToParcel writes them and assigns mType directly,
		 * without the isValidType check that setType applies.
		 */
		private PersonType(Parcel in) {
			mType = in.readInt();
			mProbability = in.readFloat();
		}
	};

	/**
	 * Default probability of a new PersonType; gainRelevantTypes needs more than this plus 0.005
	 * to keep an entry on the first-two rule.
	 */
	public static final float PROBABILITY_UNKNOWN = 0;

	// probability assigned to a best type set manually
	public static final float PROBABILITY_MANUAL = 1.46f;

	/**
	 * Same list object the constructor received, sorted in place rather than copied; setBestType
	 * may insert into it.
	 */
	private List<PersonType> mTypes;

	/**
	 * Computed from mTypes when the object is built; setBestType does not refresh it.
	 */
	private List<PersonType> mRelevantTypes;

	private int mBestType = ST_UNKNOWN;

	public static final int SQ_UNKNOWN = -1;
	public static final int SQ_ALPHA = 0;
	public static final int SQ_BETA = 1;
	public static final int SQ_GAMMA = 2;
	public static final int SQ_DELTA = 3;

	// function indices of each type, indexed by type
	private static final int[][] INNER_FUNCS = {
		{
			0, 3, 4, 7
		}, {
			1, 2, 5, 7
		}, {
			0, 2, 5, 6
		}, {
			1, 3, 4, 6
		}, {
			0, 3, 5, 6
		}, {
			1, 2, 4, 6
		}, {
			0, 2, 4, 7
		}, {
			1, 3, 5, 7
		}, {
			0, 2, 5, 7
		}, {
			1, 3, 4, 7
		}, {
			0, 3, 4, 6
		}, {
			1, 2, 5, 6
		}, {
			0, 2, 4, 6
		}, {
			1, 3, 5, 6
		}, {
			0, 3, 5, 7
		}, {
			1, 2, 4, 7
		}
	};

	/**
	 * Valid types are exactly ST_FIRST 0 through ST_LAST 15, so ST_UNKNOWN -1 is rejected.
	 */
	public static boolean isValidType(int type) {
		return type >= ST_FIRST && type <= ST_LAST;
	}

	public static int[] getTypeFunctions(int type) {
		if (!isValidType(type)) {
			throw new IllegalArgumentException("unknown type " + type);
		}
		// Returns the row of INNER_FUNCS itself, not a copy, so writing into the result changes it
		// for every later call; type 3 yields {1, 3, 4, 6}.
		return INNER_FUNCS[type];
	}

	public SocioPersonTypes(List<PersonType> types) {
		// Sorting first is what makes index 0 the best type and lets gainRelevantTypes stop at the
		// first weak entry; an empty list gives no relevant types and ST_UNKNOWN.
		sortTypes(types);
		mTypes = types;
		mRelevantTypes = gainRelevantTypes(types);
		mBestType = types == null || types.size() == 0 ? ST_UNKNOWN : types.get(0).getType();
	}

	public SocioPersonTypes(PersonTypesDetector detector) {
		this(detector.detectPersonTypes());
	}

	public List<PersonType> getTypes() {
		return mTypes;
	}

	public int getBestType() {
		return mBestType;
	}

	/**
	 * Linear search for the entry whose type equals mBestType; returns null when no entry carries
	 * it, as with ST_UNKNOWN.
	 */
	public PersonType getBestTypeObject() {
		int bestType = mBestType;
		for (PersonType t : mTypes) {
			if (t.getType() == bestType) {
				return t;
			}
		}
		return null;
	}

	public List<PersonType> getRelevantTypes() {
		return mRelevantTypes;
	}

	// Just make best type known; a missing type is added with PROBABILITY_MANUAL. Other probabilities stay unchanged.
	public void setBestType(int type) {
		// mBestType is stored even for a type already listed, in which case mTypes is not
		// reordered and the best type need not be the first entry.
		mBestType = type;
		if (type == ST_UNKNOWN) {
			return;
		}
		for (PersonType pt : mTypes) {
			if (type == pt.getType()) {
				return;
			}
		}
		// Inserted at the front and re-sorted; the sort is stable, so on a probability tie the
		// manual entry stays ahead. A type outside 0..15 makes the PersonType constructor throw
		// after mBestType has already changed.
		mTypes.add(0, new PersonType(type, PROBABILITY_MANUAL));
		sortTypes(mTypes);
	}

	/**
	 * The cutoff is this fraction of the first entry's probability; MINNUM is how many leading
	 * entries are kept on any probability above 0.005.
	 */
	private static final float RELTYPES_PROBABILITY_CUTOFF = 0.65f;
	private static final int RELTYPES_PROBABILITY_MINNUM = 2;

	/**
	 * Any probability at or above this counts as relevant whatever the cutoff.
	 */
	private static final float RELTYPES_PROBABILITY_NORMER = 0.75f;

	private void sortTypes(List<PersonType> types) {
		if (types == null) {
			return;
		}
		// Float.compare with the arguments swapped orders by probability descending;
		// Collections.sort is stable, so equal probabilities keep their prior order.
		Collections.sort(types, new Comparator<PersonType>() {
			@Override
			public int compare(PersonType lhs, PersonType rhs) {
				return Float.compare(rhs.mProbability, lhs.mProbability);
			}
		});
	}

	/**
	 * Walks the sorted list from the top and stops at the first entry failing all three tests, so
	 * the result is a prefix of types. For 0.8, 0.5, 0.3 the cutoff is 0.52: 0.8 passes, 0.5
	 * passes only as second entry above 0.005, and 0.3 ends the walk, giving two types.
	 */
	private List<PersonType> gainRelevantTypes(List<PersonType> types) {
		ArrayList<PersonType> res = new ArrayList<PersonType>(8);
		int size = types.size();
		float cutoffProbability = -1;
		for (int t = 0; t < size; ++t) {
			PersonType pt = types.get(t);
			float ptProbability = pt.getProbability();
			// The cutoff comes from the first entry; if that probability is zero or less the
			// cutoff stays non-positive and is taken from the next entry instead.
			if (cutoffProbability <= 0) { // best probability
				cutoffProbability = ptProbability * RELTYPES_PROBABILITY_CUTOFF;
			}
			if (ptProbability >= cutoffProbability ||
				ptProbability >= RELTYPES_PROBABILITY_NORMER ||
				(t < RELTYPES_PROBABILITY_MINNUM && ptProbability > PROBABILITY_UNKNOWN + 0.005f)) {
				res.add(pt);
			} else {
				break;
			}
		}
		return res;
	}

	@Override
	public String toString() {
		if(mTypes == null){
			return "empty";
		} else {
			return mTypes.toString();
		}
	}

	public int getTypesCount() {
		return mTypes.size();
	}

	public int getRelevantTypesCount() {
		return mRelevantTypes.size();
	}

	/**
	 * Writes the best type, then a type and probability per entry, all separated by semicolons:
	 * best 3 with (3, 0.8) and (5, 0.4) gives 3;3;0.8;5;0.4. A null list gives an empty string.
	 */
	public String convertToString() {
		if (mTypes == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		sb.append(mBestType);

		for (PersonType pt : mTypes) {
			// Always true once the best type is appended, so every pair gets a leading separator.
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(pt.getType());
			sb.append(';');
			sb.append(pt.getProbability());
		}

		return sb.toString();
	}

	public static SocioPersonTypes parseFromString(String str) {
		try {
			ArrayList<PersonType> ptArr = new ArrayList<PersonType>(16);
			// An empty string splits into one empty item, whose parse fails and yields null.
			String[] items = str.split(";");
			int bestType = ST_UNKNOWN;
			int lenOfItems = items.length;
			if (lenOfItems > 0) {
				bestType = Integer.parseInt(items[0]);
			}
			// Reads pairs after the best type; a trailing unpaired item is ignored.
			for (int i = 1; i < lenOfItems - 1; i += 2) {
				int type = Integer.parseInt(items[i]);
				float prob = Float.parseFloat(items[i + 1]);
				ptArr.add(new PersonType(type, prob));
			}

			SocioPersonTypes newObj = new SocioPersonTypes(ptArr);
			// Applying the best type after construction adds it with PROBABILITY_MANUAL when no
			// pair listed it. A type outside 0..15 throws IllegalArgumentException, which this
			// catch does not handle.
			newObj.setBestType(bestType);
			return newObj;
		} catch (NumberFormatException e) {
			// Any malformed number returns null rather than a partial object.
			return null;
		}
	}

	/**
	 * Type indices run 0 to 15 and each is used once, so ALL_TYPES below lists them by value and
	 * ALL_TYPES[i] equals i.
	 */
	public static final int ST_EIE = 4;
	public static final int ST_EII = 13;
	public static final int ST_ESE = 2;
	public static final int ST_ESI = 11;
	public static final int ST_FIRST = 0;
	public static final int ST_IEE = 14;
	public static final int ST_IEI = 7;
	public static final int ST_ILE = 0;
	public static final int ST_ILI = 9;
	public static final int ST_LAST = 15;
	public static final int ST_LIE = 10;
	public static final int ST_LII = 3;
	public static final int ST_LSE = 12;
	public static final int ST_LSI = 5;
	public static final int ST_SEE = 8;
	public static final int ST_SEI = 1;
	public static final int ST_SLE = 6;
	public static final int ST_SLI = 15;
	public static final int ST_UNKNOWN = -1;

	// ALL_TYPES should contain ST_FIRST, ST_LAST and each valid type in between.
	public static final int[] ALL_TYPES = {
		ST_ILE,

		ST_SEI,
		ST_ESE,
		ST_LII,

		ST_EIE,
		ST_LSI,
		ST_SLE,
		ST_IEI,

		ST_SEE,
		ST_ILI,
		ST_LIE,
		ST_ESI,

		ST_LSE,
		ST_EII,
		ST_IEE,
		ST_SLI
	};

	/*
	 * Implementation of Parcelable interface.
	 */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor: list first, then best type.
		dest.writeTypedList(mTypes);
		dest.writeInt(mBestType);
	}

	public static final Parcelable.Creator<SocioPersonTypes> CREATOR =
		new Parcelable.Creator<SocioPersonTypes>() {
			public SocioPersonTypes createFromParcel(Parcel in) {
				return new SocioPersonTypes(in);
			}

			public SocioPersonTypes[] newArray(int size) {
				return new SocioPersonTypes[size];
			}
		};

	private SocioPersonTypes(Parcel in) {
		mTypes = in.createTypedArrayList(PersonType.CREATOR);
		// Relevant types are rebuilt from the list as read, without re-sorting, so they follow the
		// order in which it was written.
		mRelevantTypes = gainRelevantTypes(mTypes);
		mBestType = in.readInt();
	}
}
