package beldatro.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import beldatro.android.map.Pixel;
import beldatro.android.network.xml.TileMapResourceInfo;
import beldatro.android.utils.CommonUtils;

public class DownloadManager {
	/**기본지도 다운로드 쓰레드**/
	MapDownloader[] baseDownloader = null;
	/**확장지도 다운로드 쓰레드**/
	ExtensionMapDownloader[] extensionDownloader = null;
	int currentZoomlevel;
	/**기본지도 정보(일반, 고해상도)**/
	TileMapResourceInfo tileInfoRoadMap;
	/**일반 위성지도 정보(일반, 고해상도)**/
	TileMapResourceInfo tileInfoSatelliteMap;
	/**일반 하이브리드 지도 정보(일반, 고해상도)**/
	TileMapResourceInfo tileInfoHybridMap;

	int mapType = 0;
	int mapResolution = 1000;
	boolean isHybrid = false;
	private boolean isCadastral;
	Handler handler;
	MapManager mapManager;

	public DownloadManager(Handler handler, Context context, TileMapResourceInfo tileInfoRoadMap,TileMapResourceInfo tileInfoSatelliteMap,
			TileMapResourceInfo tileInfoHybridMap, MapManager mapManager ){
		this.handler = handler;
		this.tileInfoRoadMap = tileInfoRoadMap;
		this.tileInfoSatelliteMap = tileInfoSatelliteMap;
		this.tileInfoHybridMap = tileInfoHybridMap;
		this.mapManager = mapManager;
	}

	/**
	 *
	 * 줌 레벨이 변경되었을 시 발생하는 메소드
	 * 다운로드 취소후 현재 줌레벨 저장
	 *
	 * @param int : Current ZoomLevel
	 */
	public void levelChange(int zoomlevel){

		cancel();
		this.currentZoomlevel = zoomlevel;

	}

	/**
	 *
	 *  Set MapType 맵 종류 설정(일반/하이브리드 구분), 다운로드 전 먼저 설정해야함
	 *
	 * @param int	맵 타입(일반 도로 지도/위성 지도/하이브리드 지도)
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;

		if(mapType == 2) {
			isHybrid = true;
		} else if (mapType == 5) {
			isHybrid = false;
			isCadastral = true;
		}else {
			isHybrid = false;
			isCadastral = false;
		}
	}

	/**
	 *
	 *  맵 종류 설정(고해상도 지도/일반 지도 구분), 다운로드 전 먼저 설정해야함
	 *
	 * @param int	맵 종류(일반/고해상도)
	 */
	public void setMapResolution(int mapResolution) {
		this.mapResolution = mapResolution;
	}

	/**
	 *
	 * 기본타일 데이터 저장
	 * 필요한 지도 영역을 기본타일 정보를 이용하여 저장
	 *
	 * @param Pixel[][] downloadTiles	기본타일(Baes tile Info List)
	 */
	public void setBaseMapData(Pixel[][] downloadTiles){

		baseDownloader = new MapDownloader[downloadTiles.length];
		for(int step = 0; step < downloadTiles.length; step++) {
			baseDownloader[step] = new MapDownloader(mapManager, mapType, currentZoomlevel, mapResolution,downloadTiles[step]);
		}

	}

	/**
	 *
	 * 확장타일 데이터 저장
	 * 필요한 지도 영역을 확장타일 정보를 이용하여 저장
	 *
	 * @param Pixel[][] downloadTiles	확장타일(Extension tile Info List)
	 * @param TileMapResourceInfo tileMapInfo	확장맵 정보
	 * @param boolean isExtensionMapUpper	하이브리드 윗쪽 표시 여부
	 */
	public void setExtensionMapData(Pixel[][] downloadTiles,
			TileMapResourceInfo tileMapInfo, int mapType, boolean isExtensionMapUpper)
	{
		extensionDownloader = new ExtensionMapDownloader[downloadTiles.length];
		for(int step = 0; step < downloadTiles.length; step++) {
			extensionDownloader[step] = new ExtensionMapDownloader(mapManager, mapType, currentZoomlevel, mapResolution,downloadTiles[step], tileMapInfo, isExtensionMapUpper);
		}

	}

	/**
	 *
	 * 다운로드 시작, 기본 지도 및 확장 지도 다운로드
	 * Download On Thread
	 */
	public void downloadStart(){
		if(baseDownloader!=null) {
			for(int i=0; i<baseDownloader.length; i++) {
				baseDownloader[i].start();
			}
		}

		if(extensionDownloader!=null) {
			for(int i=0; i<extensionDownloader.length; i++) {
				extensionDownloader[i].start();
			}
		}

	}

	/**
	 *
	 * 다운로드 취소
	 * 진행중인 다운로드 쓰레드를 중단하고 참조를 해제
	 *
	 */
	public void cancel(){

		if(baseDownloader!=null) {
			for(int i=0; i<baseDownloader.length; i++) {
				if(baseDownloader[i] != null) {
					baseDownloader[i].interrupt();
				}
				baseDownloader[i] = null;
			}
		}

		baseDownloader = null;

		if(extensionDownloader!=null) {
			for(int i=0; i<extensionDownloader.length; i++) {
				if(extensionDownloader[i] != null) {
					extensionDownloader[i].interrupt();
				}
				extensionDownloader[i] = null;
			}
		}

		extensionDownloader = null;

	}


	/**
	 * 다운로드가 종료되거나 변경될 시 핸들러에 메시지를 전달하여 지도 다시 로드
	 */
	public void refreshMap(){
		if(!handler.hasMessages(0)) {
			handler.sendMessage(handler.obtainMessage(0,"refresh"));
		}
	}

	// 앞자리를 0으로 채운 8자리 16진수 문자열로 변환
	private String ChangeHex(int n)
	{
		String str = Integer.toHexString(n);
		StringBuffer sb = new StringBuffer("00000000");
		sb.replace(sb.length() - str.length(), sb.length(), str);
		return sb.toString();
	}

	/**
	 *
	 * 기본지도 Downloader
	 * 1. 기본 지도를 지도 종류에 따라 다운로드 한다. Hybrid의 경우 하부 타일을 함께 다운
	 */
	private class MapDownloader extends Thread{

		MapManager mapManager = null;
		Pixel[] downloadTileArray = null;
		NumberFormat zoomlevelFormat = new DecimalFormat("00");

		boolean isCancel = false;

		int mapType;
		int mapResolution;
		int zoomlevel;

		public MapDownloader(MapManager mapManager, int mapType,int zoomlevel, int mapResolution, Pixel[] downloadTileArray) {
			this.mapManager = mapManager;
			this.mapType = mapType;
			this.downloadTileArray = downloadTileArray;
			this.mapResolution = mapResolution;
			this.zoomlevel = zoomlevel;
		}

		public void interrupt(){
			super.interrupt();
			isCancel = true;
		}

		public void run(){
			super.run();

			int loopCount = downloadTileArray.length;
			int count=0;
			int loadIndex = loopCount / 2 + loopCount % 2 -1;
			boolean isOdd = (loopCount % 2 == 0) ? true : false;

			while(loadIndex >= 0 && !isInterrupted() && !isCancel){

				byte[] baseMapData = null;
				byte[] hybridMapData = null;
				int checkValue;
				int x = downloadTileArray[loadIndex].getX();
				int y = downloadTileArray[loadIndex].getY();
				//기본타일 용량 체크
				checkValue = mapManager.existMap(x, y, false);

				if(checkValue!=0) {
					if(checkValue==1) {	//기본타일 로컬에서 가져오기
						if(mapType == 0) { //기본지도 인 경우
							baseMapData = mapManager.getLocalData(x, y, 0);
						} else { //위성지도 인 경우
							baseMapData = mapManager.getLocalData(x, y, 1);
						}

					} else {	//기본 타일 서버에서 다운로드 받는다. 3회시도
						String url = getBaseUrl(x, y, mapType, mapResolution, zoomlevel);

						for(int step=0; step < 3; step ++) {
							baseMapData = null;
							if(isInterrupted() || isCancel)	break;

							try{
								baseMapData = CommonUtils.get(url);
							}catch (java.io.FileNotFoundException e) {
								baseMapData = null; // 받아오는 도중 예외가 발생하였을 경우에는 null 로 처리한다.
								mapManager.setMap(x, y, null, null, mapType, mapResolution);
								break;
							}catch(Exception e){
							}
							if(baseMapData != null)	break;
						}

						if(isInterrupted() || isCancel) {
							break;
						}
					}
				} else {
					refreshMap();
				}

				///////////Hybrid Map Download Section
				if(isHybrid)
				{
					checkValue = mapManager.existMap(x, y, true);
					if(checkValue!=0)
					{
						if(checkValue==1) //하이브리드 타일 로컬에서 가져오기
						{
							hybridMapData = mapManager.getLocalData(x, y, mapType);
						}
						else
						{	//하이브리드 타일 서버에서 다운로드 받는다. 2회시도
							String url = getHybridUrl(x, y, mapType, mapResolution, zoomlevel);

							for(int step=0; step < 2; step ++)
							{
								hybridMapData = null;
								if(isInterrupted() || isCancel)	break;

								try{
									hybridMapData = CommonUtils.get(url);
								}catch (java.io.FileNotFoundException e) {
                                    break;
								}catch(Exception e){
								}

                                if(hybridMapData != null)	{
                                    break;
                                }
							}

                            if(isInterrupted() || isCancel) {
                                break;
                            }
						}
					}
					else
					{
						refreshMap();
					}
				}

				if(baseMapData != null&&!isCancel) {
					mapManager.setMap(x, y, baseMapData, hybridMapData, mapType, mapResolution);
				}

				count++;
				if(isOdd)	{
					loadIndex += count;
					isOdd = false;
				} else{
					loadIndex -= count;
					isOdd = true;
				}

				if(loadIndex<0) {
					break;
				}

				if(!isCancel) {
					refreshMap();
				}

				if(count>=loopCount) {
					break;
				}
			}

			if(!isCancel) {
				refreshMap();
			}
		}

		/**
		 *
		 * 기본타일 url  생성
		 * 맵 타입에 따른 기본 타일 및 고해상도 지도 url 생성
		 * Create Base Map 일반 지도 Url
		 * @param int x	기본 타일의 x 좌표값
		 * @param int y	기본 타일의 y 좌표값
		 * @param int mapTypeFlag	맵 타입(일반,거리뷰,위성지도)
		 * @param int dataType	맵 해상도(일반,고해상도)
		 * @return String baseURL : 기본타일 Url 반환
		 */
		private String getBaseUrl(int x, int y, int mapTypeFlag, int dataType, int zoomLevel)
		{
			StringBuilder baseUrl = new StringBuilder();
			if(mapTypeFlag == 0)
			{
				if(dataType == 1002)
				{
					baseUrl = MapUrlMaker.makeMapUrl(
							tileInfoRoadMap.getHdProfile(), zoomlevelFormat.format(zoomLevel),
							ChangeHex(x), ChangeHex(y),
							tileInfoRoadMap.getHdImageType(), tileInfoRoadMap.getHdCaseType());
				}
				else			// 일반 지도
				{
					baseUrl = MapUrlMaker.makeMapUrl(
							tileInfoRoadMap.getNormalProfile(), zoomlevelFormat.format(zoomLevel),
							ChangeHex(x), ChangeHex(y),
							tileInfoRoadMap.getNormalImageType(), false);
				}

			}
			else				// 위성 지도
			{
				if(dataType == 1002)
				{
					baseUrl = MapUrlMaker.makeMapUrl(
							tileInfoSatelliteMap.getNormalProfile(), zoomlevelFormat.format(zoomLevel+1),
							ChangeHex(x), ChangeHex(y),
							tileInfoSatelliteMap.getNormalImageType(), false);
				}else			// 위성 일반 지도
				{
					baseUrl = MapUrlMaker.makeMapUrl(
							tileInfoSatelliteMap.getNormalProfile(), zoomlevelFormat.format(zoomLevel),
							ChangeHex(x), ChangeHex(y),
							tileInfoSatelliteMap.getNormalImageType(), false);
				}
			}

			return baseUrl.toString();
		}

		/**
		 *
		 * 하이브리드 타일 url  생성
		 * 해상도에 따른 하이브리드 일반 및 고해상도 지도 url 생성
		 * @param int x	타일의 x 좌표값
		 * @param int y	타일의 y 좌표값
		 * @param int mapTypeFlag	맵 타입
		 * @param int dataType	맵 해상도(일반,고해상도)
		 * @return String : 하이브리드 타일 Url 반환
		 */
		private String getHybridUrl(int x, int y, int mapTypeFlag, int dataType, int zoomLevel)
		{
			StringBuilder baseUrl = new StringBuilder();
			if(dataType == 1002)
			{
				baseUrl = MapUrlMaker.makeMapUrl(
						tileInfoHybridMap.getHdProfile(), zoomlevelFormat.format(zoomLevel),
						ChangeHex(x), ChangeHex(y),
						tileInfoHybridMap.getHdImageType(), tileInfoHybridMap.getHdCaseType());

			}
			else			// 하이브리드 일반지도
			{
				baseUrl = MapUrlMaker.makeMapUrl(
						tileInfoHybridMap.getNormalProfile(), zoomlevelFormat.format(zoomLevel),
						ChangeHex(x), ChangeHex(y),
						tileInfoHybridMap.getNormalImageType(), false);
			}

			return baseUrl.toString();
		}
	}


	/**
	 *
	 * 확장타일 데이터 저장
	 * 필요한 지도 영역을 확장타일 정보를 이용하여 저장
	 */
	private class ExtensionMapDownloader extends Thread{
		MapManager mapManager = null;
		Pixel[] downloadTileArray = null;
		NumberFormat zoomlevelFormat = new DecimalFormat("00");

		boolean isCancel = false;
		boolean isUpper = false;

		int mapType;
		TileMapResourceInfo extensionMapInfo;
		int mapResolution;
		int zoomlevel;

		public ExtensionMapDownloader(MapManager mapManager, int mapType,int zoomlevel, int mapResolution, Pixel[] downloadTileArray,
				TileMapResourceInfo tileMapInfo, boolean isUpper) {
			this.mapManager = mapManager;
			this.downloadTileArray = downloadTileArray;
			this.mapType = mapType;
			this.isUpper = isUpper;
			this.extensionMapInfo = tileMapInfo;
			this.mapResolution = mapResolution;
			this.zoomlevel = zoomlevel;

		}

		public void interrupt(){
			super.interrupt();
			isCancel = true;

		}

		public void run(){
			super.run();

			int loopCount = downloadTileArray.length;
			int count=0;
			int loadIndex = loopCount / 2 + loopCount % 2 -1;
			boolean isOdd = (loopCount % 2 == 0) ? true : false;
			int x;
			int y;
			InputStream extensionMapStream = null;

			if(5 == mapType ) {
				// 지적도인 경우 확장 지도를 바이트 데이터로 받는다.
				byte[] extensionMapData = null;
				byte[] hybirdMapData = null;
				while(loadIndex >= 0 && !isInterrupted() && !isCancel)
				{
					int checkValue;
					x = downloadTileArray[loadIndex].getX();
					y = downloadTileArray[loadIndex].getY();
					//확장타일 용량 체크

					checkValue = mapManager.existExtensionMap(x, y);

					if(checkValue!=0)
					{
						//확장타일 로컬에서 가져오기
						if(checkValue==1) {
							if(mapType == 5) {
								hybirdMapData = mapManager.getLocalData(x, y, 5);
							}
							mapManager.setExtensionMap(x, y, hybirdMapData, mapType, mapResolution);
						}
						else
						{
							String url;
							if(mapResolution == 1002)
							{
								//지적도 하이브리드 데이터를 받는다.
								url = MapUrlMaker.makeMapUrl(extensionMapInfo.getHdProfile(), zoomlevelFormat.format(zoomlevel-1),
										ChangeHex(x), ChangeHex(y),
										extensionMapInfo.getHdImageType(), isUpper).toString();
							}
							else
							{
								//지적도 하이브리드 데이터를 받는다.
								url = MapUrlMaker.makeMapUrl(extensionMapInfo.getNormalProfile(), zoomlevelFormat.format(zoomlevel),
										ChangeHex(x), ChangeHex(y),
										extensionMapInfo.getNormalImageType(), isUpper).toString();
							}

							for(int step=0; step < 3; step ++)
							{
								extensionMapData = null;
								if(isInterrupted() || isCancel)	break;

								try 
								{
									extensionMapData = CommonUtils.get(url);
								}
								catch(Exception e){
									SystemClock.sleep(100);
								}
								if(extensionMapData != null) break;
							}

							if(isInterrupted() || isCancel)	{
								break;
							}
							if(extensionMapData != null&&!isCancel) {
								mapManager.setExtensionMap(x, y, extensionMapData, mapType, mapResolution);
							}
						}
					}
					else
					{
						refreshMap();
					}

					count++;
					if(isOdd)	{
						loadIndex += count;
						isOdd = false;
					} else{
						loadIndex -= count;
						isOdd = true;
					}

					if(loadIndex<0) {
						break;
					}

					if(!isCancel) {
						refreshMap();
					}

					if(loadIndex>=loopCount) {
						break;
					}
				}

			} else {


				while(loadIndex >= 0 && !isInterrupted() && !isCancel)
				{
					x = downloadTileArray[loadIndex].getX();
					y = downloadTileArray[loadIndex].getY();
					Bitmap hybridBitmap = mapManager.getExtensionMap(x, y);

					if(hybridBitmap==null)
					{
						String url = MapUrlMaker.makeMapUrl(
								extensionMapInfo.getNormalProfile(), zoomlevelFormat.format(zoomlevel),
								ChangeHex(x), ChangeHex(y),
								extensionMapInfo.getNormalImageType(), isUpper).toString();	//Make URL


						for(int step=0; step < 3; step ++)
						{
							extensionMapStream = null;
							if(isInterrupted() || isCancel)	break;

							try 
							{
								extensionMapStream = CommonUtils.getImageStream(url);
							}
							catch (FileNotFoundException e) 
							{
								break;
							}catch(Exception e){
							}
							catch(Error e)
							{
								SystemClock.sleep(100);
							}

							if(extensionMapStream == null) continue;
							break;
						}

						if(isInterrupted() || isCancel)	{
							if(extensionMapStream != null)
								try {
									extensionMapStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							break;
						}
						if(extensionMapStream != null&&!isCancel) {
							mapManager.setExtensionMap(x, y, extensionMapStream, mapType, mapResolution);
						}
					}

					count++;
					if(isOdd)	{
						loadIndex += count;
						isOdd = false;
					} else{
						loadIndex -= count;
						isOdd = true;
					}

					if(loadIndex<0) {
						break;
					}

					if(!isCancel) {
						refreshMap();
					}

					if(loadIndex>=loopCount) {
						break;
					}
				}
			}

			if(!isCancel) {
				refreshMap();
			}
		}
	}
}
