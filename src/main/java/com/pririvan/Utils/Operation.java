/*
 * A constant table of nine badge drawables in type order; since lookups subtract one, a type
 * outside 1 to 9 falls outside the array.
 */
package com.pririvan.Utils;

import com.pririvan.R;

public class Operation {

	// 운송타입(UnSongType 1~9)별 배지 배경, UnSongType - 1 로 찾는다.
	public static final int[] UnsongType_id = { R.drawable.unsong_type1, R.drawable.unsong_type2,
			R.drawable.unsong_type3, R.drawable.unsong_type4, R.drawable.unsong_type5, R.drawable.unsong_type6,
			R.drawable.unsong_type7, R.drawable.unsong_type8, R.drawable.unsong_type9 };
}
