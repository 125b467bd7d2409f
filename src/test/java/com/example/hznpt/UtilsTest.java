package com.example.hznpt;

import static org.junit.Assert.*;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.example.hznpt.bean.TMapPoint;
import com.example.hznpt.download.FileOpt;
import com.example.hznpt.utils.GlobalConstents;
import com.example.hznpt.utils.MyBase64;
import com.example.hznpt.utils.Orders;
import com.example.hznpt.utils.StringUtils;
import com.example.hznpt.utils.TMapLocationShift;
import com.example.hznpt.webservice.Methods;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void degreesAndMinutesComeBackForBothTypes() {
		assertEquals("22337457", GlobalConstents.doConvert(22.562429, 2));
		assertEquals(22.562429, GlobalConstents.doReconvert("22337457", 2), 2e-6);
		assertEquals("114028310", GlobalConstents.doConvert(114.047183, 3));
		assertEquals(114.047183, GlobalConstents.doReconvert("114028310", 3), 2e-6);
	}

	@Test
	public void ordersAreFramedAsTheDispatchServerReadsThem() throws Exception {
		String call = new String(Orders.AutoCallOrder(22.562429, 114.047183, 1, "13512345678", 2000, 0, 1, "福田区",
				0, 0, ""), "US-ASCII");
		assertEquals("*HQ23013512345678,AC2256242911404718301013512345678200000" + "1@" + MyBase64.myAddress("福田区")
				+ "@00000000000000000@@#", call);
		assertEquals("福田区", new String(MyBase64.decode(MyBase64.myAddress("福田区").getBytes()), "GBK"));
		assertEquals("*HQ23013800000000,AF5665#", new String(Orders.CancelOrder("13800000000", "5665"), "US-ASCII"));
	}

	@Test
	public void aBaiduPointTurnsBackIntoTheGpsPoint() {
		LatLng bd = CallCarTest.baidu(22.5624, 114.0472);
		TMapPoint gcj = TMapLocationShift.bd_decrypt(new TMapPoint(bd.latitude, bd.longitude));
		TMapPoint wgs = TMapLocationShift.GCJToWGS(gcj.getLng(), gcj.getLat());
		assertEquals(22.5624, wgs.getLat(), 2e-5);
		assertEquals(114.0472, wgs.getLng(), 2e-5);
	}

	@Test
	public void provinceAndCityAreWipedOff() {
		assertEquals("福田区深南大道1号", StringUtils.WipeOffVinceAndCity("广东省深圳市福田区深南大道1号"));
		assertEquals("福田区", StringUtils.WipeOffVinceAndCity("福田区"));
		assertEquals("", StringUtils.WipeOffVinceAndCity(null));
	}

	@Test
	public void filesAndPropertiesAreKept() {
		Context ctx = RuntimeEnvironment.getApplication();
		FileOpt.writeFileData(ctx, "note", "叫车");
		assertEquals("叫车", FileOpt.readFileData(ctx, "note", "UTF-8"));
		assertNull(FileOpt.readFileData(ctx, "missing", "UTF-8"));
		Properties props = new Properties();
		props.setProperty("phone", "13512345678");
		FileOpt.storeProperties(ctx, "settings", props);
		assertEquals("13512345678", FileOpt.loadProperties(ctx, "settings").getProperty("phone"));
	}

	@Test
	public void usersAreLookedUpAndUpdated() {
		String phone = Jobs.newPhone();
		assertEquals(0, Methods.isExistUser(phone));
		Methods.doRegister("5001", phone, "pw", "nick", 1);
		assertEquals(1, Methods.isExistUser(phone));
		Methods.DoUpdateUserInfo(phone, "50%/2#?", "new nick");
		assertEquals("1", Methods.DoLogin(phone, "50%/2#?"));
	}
}
