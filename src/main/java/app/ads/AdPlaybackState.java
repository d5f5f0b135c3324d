/*
 * Records where each ad group sits in a period and the play state of its ads, and finds the group
 * that applies at or after a playback position. adGroupTimesUs and adGroups share indexes, with
 * adGroupCount entries each. A time of Long.MIN_VALUE marks a post-roll group and a position of
 * Long.MIN_VALUE marks the end of the period. equals and hashCode cover every field.
 */
package app.ads;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;

import java.util.Arrays;

public final class AdPlaybackState
{
	public AdPlaybackState(long... adGroupTimesUs)
	{
		this.adGroupCount = adGroupTimesUs.length;
		// Copying keeps this state independent of later writes to the caller's array; with no
		// arguments there are zero groups, as in EMPTY.
		this.adGroupTimesUs = Arrays.copyOf(adGroupTimesUs, adGroupCount);
		adGroups = new AdGroup[adGroupCount];

		for (int i = 0; i < adGroupCount; i++)
		{
			adGroups[i] = new AdGroup();
		}

		adResumePositionUs = 0L;
		// This is the sentinel that shouldPlayAdGroup treats as an unknown duration, and under it
		// a post-roll is never reached.
		contentDurationUs = -9223372036854775807L;
	}

	/**
	 * Walks back while the position lies before each group, stops on the latest group at or before
	 * it, and returns that group only if it still has ads. Example: with times {0, 10000000} and
	 * position 5000000, index 1 is passed and index 0 stops the loop, giving 0, or -1 if group 0
	 * has no ads left.
	 */
	public int getAdGroupIndexForPositionUs(long positionUs)
	{
		int index = this.adGroupTimesUs.length - 1;

		while (index >= 0)
		{
			if (this.shouldPlayAdGroup(positionUs, index))
			{
				--index;
			} else
			{
				break;
			}
		}

		return index >= 0 && this.adGroups[index].hasUnplayedAds() ? index : -1;
	}

	/**
	 * Returns the first post-roll, whether or not it has ads left, or else the first later group
	 * that still has ads; returns -1 at or past the end. Example: with times {0, 10000000,
	 * Long.MIN_VALUE} and position 12000000, indexes 0 and 1 are passed and 2 is returned.
	 */
	public int getAdGroupIndexAfterPositionUs(long positionUs, long periodDurationUs)
	{
		if (positionUs == Long.MIN_VALUE || periodDurationUs != -9223372036854775807L && positionUs >= periodDurationUs)
		{
			return -1;
		} else
		{
			int index;
			for (index = 0; index < this.adGroupTimesUs.length; ++index)
			{
				long adGroupTimeUs = this.adGroupTimesUs[index];
				if (adGroupTimeUs == Long.MIN_VALUE)
				{
					break;
				}

				if (positionUs < adGroupTimeUs && this.adGroups[index].hasUnplayedAds())
				{
					break;
				}
			}

			return index < this.adGroupTimesUs.length ? index : -1;
		}
	}

	/**
	 * Checks whether a period position lies before an ad group.
	 *
	 * @param periodPositionUs The position in the period, in microseconds.
	 * @param adGroupIndex     The ad group index.
	 * @return Whether the position lies before the ad group.
	 */
	private boolean shouldPlayAdGroup(long periodPositionUs, int adGroupIndex)
	{
		if (periodPositionUs == Long.MIN_VALUE)
		{
			// The end of the period is never before an ad group.
			return false;
		}

		long adGroupTimeUs = adGroupTimesUs[adGroupIndex];
		if (adGroupTimeUs == Long.MIN_VALUE)
		{
			// Post-roll: the position is before it unless it has reached the known content duration.
			return contentDurationUs == -9223372036854775807L || periodPositionUs < contentDurationUs;
		} else
		{
			return periodPositionUs < adGroupTimeUs;
		}
	}

	/**
	 * Holds the ads of one group; a count of -1 means the number of ads is not known, and
	 * hasUnplayedAds then reports ads left.
	 */
	public static final class AdGroup
	{
		public final int count;
		public final Uri[] uris;
		public final int[] states;
		public final long[] durations;

		public AdGroup()
		{
			this(-1, new int[0], new Uri[0], new long[0]);
		}

		private AdGroup(int count, int[] states, Uri[] uris, long[] durations)
		{
			Assertions.a(states.length == uris.length);
			this.count = count;
			this.states = states;
			this.uris = uris;
			this.durations = durations;
		}

		public boolean hasUnplayedAds()
		{
			return this.count == -1 || this.getFirstAdIndexToPlay() < this.count;
		}

		public int getFirstAdIndexToPlay()
		{
			return this.getNextAdIndexToPlay(-1);
		}

		/**
		 * Scans forward from the ad after lastPlayedAdIndex for a state of 0 or 1, and returns
		 * states.length if none is found. Example: with states {2, 0}, a start of -1 returns 1.
		 */
		public int getNextAdIndexToPlay(int lastPlayedAdIndex)
		{
			int nextAdIndexToPlay;
			for (nextAdIndexToPlay = lastPlayedAdIndex + 1; nextAdIndexToPlay < states.length; ++nextAdIndexToPlay)
			{
				if (states[nextAdIndexToPlay] == 0 || states[nextAdIndexToPlay] == 1)
				{
					break;
				}
			}

			return nextAdIndexToPlay;
		}

		@Override
		public boolean equals(@Nullable Object obj)
		{
			if (this == obj)
			{
				return true;
			} else if (obj != null && AdGroup.class == obj.getClass())
			{
				AdGroup adGroup = (AdGroup) obj;
				return this.count == adGroup.count && Arrays.equals(this.uris, adGroup.uris) && Arrays.equals(this.states, adGroup.states) && Arrays.equals(this.durations, adGroup.durations);
			} else
			{
				return false;
			}
		}

		@Override
		public int hashCode()
		{
			int result = this.count;
			result = 31 * result + Arrays.hashCode(this.uris);
			result = 31 * result + Arrays.hashCode(this.states);
			result = 31 * result + Arrays.hashCode(this.durations);
			return result;
		}
	}

	public final long[] adGroupTimesUs;
	public final AdGroup[] adGroups;
	public final long adResumePositionUs;
	public final long contentDurationUs;
	public final int adGroupCount;

	public static final AdPlaybackState EMPTY = new AdPlaybackState();

	@Override
	public boolean equals(@Nullable Object obj)
	{
		if (this == obj)
		{
			return true;
		} else if (obj != null && AdPlaybackState.class == obj.getClass())
		{
			AdPlaybackState that = (AdPlaybackState) obj;
			// Arrays.equals on adGroups calls AdGroup.equals for each pair, so groups compare by
			// content.
			return this.adGroupCount == that.adGroupCount && this.adResumePositionUs == that.adResumePositionUs && this.contentDurationUs == that.contentDurationUs && Arrays.equals(this.adGroupTimesUs, that.adGroupTimesUs) && Arrays.equals(this.adGroups, that.adGroups);
		} else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		int result = this.adGroupCount;
		// The casts keep only the low 32 bits of each long.
		result = 31 * result + (int) this.adResumePositionUs;
		result = 31 * result + (int) this.contentDurationUs;
		result = 31 * result + Arrays.hashCode(this.adGroupTimesUs);
		result = 31 * result + Arrays.hashCode(this.adGroups);
		return result;
	}
}
