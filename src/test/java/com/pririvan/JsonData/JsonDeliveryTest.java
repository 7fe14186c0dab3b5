/*
 * Checks that JsonDelivery.Parsing copies a delivery-list answer into JsonDelivery's static fields
 * and its _alData row list. Both tests share that static state, so each one parses LIST first to
 * start from a known list.
 */
package com.pririvan.JsonData;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonDeliveryTest {
	/**
	 * Builds one BaeChaList entry as JSON text with every field filled. Only seq and Status vary,
	 * so the rows differ in nothing else the parser reads.
	 */
	private static String row(String seq, String status) {
		return "{\"seq\":\"" + seq + "\",\"Group_Seq\":\"501\",\"JuSunSaBaeChaGroup_Seq\":\"77\",\"Status\":\"" + status + "\","
				+ "\"MaeChul_SangHo\":\"가나상사\",\"MaeChul_DanGa_Name\":\"역삼점\",\"StartAddress\":\"서울 송파구\",\"EndAddress\":\"서울 강남구\","
				+ "\"PumMok\":\"생수 2L\",\"_SangChaDatetime\":\"2014-05-23 08:00:00\",\"HaChaDatetime\":\"\",\"CheongGuGa\":\"1000\",\"JeokJaeRang\":\"3\","
				+ "\"PayTypeCode\":\"1\",\"PayTypeCodeName\":\"신용\",\"JuSunSa_SangHo\":\"프리리반물류\",\"JuSunSa_PhoneNum\":\"02-123-4567\","
				+ "\"Memo\":\"경비실에 맡겨주세요\",\"UnSongType\":\"1\",\"UnSongTypeName\":\"일반\",\"ChaJuMemo\":\"\",\"idx\":\"0\","
				+ "\"IsSangCha\":\"Y\",\"IsHaCha\":\"N\",\"IsTongHwa\":\"N\",\"StartAddressPosX\":\"310000\",\"StartAddressPosY\":\"550000\","
				+ "\"EndAddressPosX\":\"312000.5\",\"EndAddressPosY\":\"548000.5\",\"EndPhone\":\"010-1234-5678\"}";
	}

	/**
	 * Three rows, of which the second loses its EndPhone key through replace. That row is the one
	 * the first test expects the parser to drop, leaving 1001 and 1003. total_count still says 3.
	 */
	private static final String LIST = "{\"resultCode\":\"1\",\"resultMsg\":\"성공\",\"page\":\"1\",\"total_page\":\"1\",\"total_count\":\"3\","
			+ "\"read_last_time\":\"2014-05-23 09:10:11\",\"CenterPosX\":\"309000.5\",\"BaeSongGroup_no\":\"2014052301\","
			+ "\"BaeSongGroup_num\":\"5월 23일 1차\",\"BaeSongGroup_no_prev\":\"2014052202\",\"IsStartBaeSong\":\"N\",\"IsViewDetail\":\"Y\","
			+ "\"BaeChaList\":[" + row("1001", "40") + "," + row("1002", "50").replace(",\"EndPhone\":\"010-1234-5678\"", "") + ","
			+ row("1003", "50") + "]}";

	@Test
	public void parsesTheCurrentGroupAndDropsIncompleteRows() {
		JsonDelivery.Parsing(LIST);

		assertEquals("2014052301", JsonDelivery.BaeSongGroup_no);
		assertEquals("5월 23일 1차", JsonDelivery.BaeSongGroup_num);
		assertEquals("2014052202", JsonDelivery.BaeSongGroup_no_prev);
		// Keys absent from the answer, such as BaeSongGroup_no_next and CenterPosY, are expected
		// as empty strings, not null.
		assertEquals("", JsonDelivery.BaeSongGroup_no_next);
		assertEquals("", JsonDelivery.CenterPosY);
		// TotalCount follows total_count (3), not the number of rows kept (2).
		assertEquals(3, JsonDelivery.TotalCount);
		assertEquals(2, JsonDelivery._alData.size());
		assertEquals("1001", JsonDelivery._alData.get(0).seq);
		assertEquals("1003", JsonDelivery._alData.get(1).seq);
		assertEquals("548000.5", JsonDelivery._alData.get(1).EndAddressPosY);
	}

	@Test
	public void anAnswerOtherThanSuccessKeepsTheLastList() {
		JsonDelivery.Parsing(LIST);
		// An answer with only resultCode and resultMsg, whose code is not the "1" that LIST
		// carries.
		JsonDelivery.Parsing("{\"resultCode\":\"10\",\"resultMsg\":\"로그인 후 이용해주세요.\"}");

		assertEquals("10", JsonDelivery.resultCode);
		assertEquals("로그인 후 이용해주세요.", JsonDelivery.resultMsg);
		// The two rows kept from the first parse are still there after the second parse.
		assertEquals(2, JsonDelivery._alData.size());
	}
}
