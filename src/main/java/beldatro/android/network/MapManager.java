package beldatro.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import beldatro.android.map.Pixel;
import beldatro.android.utils.CommonUtils;
import beldatro.android.utils.FileIO;

/**
 * Keeps decoded tiles in two in-memory tables keyed "x:y" (base and extension) and a file cache
 * laid out as root/TYPE/normal|hd/zz/x_y, where zz is the two-digit zoom level.
 */
public class MapManager {
	//////////////////////////////////////////////////////////////////
	// setting value 선언 - 디렉토리+파일분류
	final String externalDirectoryName = "KMap/";
	final String internalDirectoryName = "localdata/";
	final String roadMapDirectoryName = "ROAD/";
	final String satelliteMapDirectoryName = "SATELLITE/";
	final String hybridMapDirectoryName = "HYBRID/";
	final String cadastralMapDirectoryName = "CADASTRAL/";

	final String postfixNormal = "normal/";
	final String postfixHD = "hd/";

	// map명 저장 하쉬테이블
	Hashtable<String, Bitmap> mapTableBase = new Hashtable<String, Bitmap>();
	Hashtable<String, Bitmap> mapTableExtension = new Hashtable<String, Bitmap>();

	// preference 활용 세팅값
	boolean isLocalCaching = false;
	boolean isHybrid = false;
	boolean isHDResolution = false;
	boolean isExtension = false;
	int mapType = -1;
	int extensionMapType = -1;
	/**
	 * The budget is in bytes and defaults to 4 MB (4194304). The disk pruning in MemoryClearThread
	 * is measured against it.
	 */
	long avaliableMemorySize = (1024 * 1024 * 4);

	// 파일부 관련
	int currentZoomlevel = 0;
	int currentMapResolution = 1000;
	/**
	 * Zoom folder names are two digits, e.g. 7 -> "07". deleteLocalData finds the current level by
	 * comparing folder names with this format.
	 */
	NumberFormat zoomlevelFormat = new DecimalFormat("00");
	String pathRoadMap = "";
	String pathSatelliteMap = "";
	String pathHybridMap = "";
	String pathRootDirectory = "";

	int mapSize = 0;
	Pixel baseOriPixel = null;
	Pixel baseBndPixel = null;
	Pixel extensionOriPixel = null;
	Pixel extensionBndPixel = null;

	Context mContext = null;
	MemoryClearThread memoryClearThread = new MemoryClearThread();
	private CommonUtils commonUtils;
    BitmapFactory.Options baseOpt;
    BitmapFactory.Options extensionOpt;
    private String pathCadastralMap = "";
    private boolean isCadastral;
    
	/**
	 * 맵 매니져
	 * @param context			: 안드로이드 앱 고유 Context
	 * @param mapType			: 맵의 type (0:ROAD, 1:SATELLITE, 2:HYBRID, 5:CADASTRAL)
	 * @param zoomlevel		: 읽을 맵의 줌레벨
	 * @param isSDCardCache	: 캐싱경로 외장메모리 사용여부
	 * @param isLocalCaching	: 로컬 캐싱사용여부
	 * @param mapSize			: 맵의 해상도 사이즈
	 */
	public MapManager(Context context, CommonUtils commonUtils, int mapType, int zoomlevel,
			boolean isSDCardCache, boolean isLocalCaching, int mapSize) {
		// Holding the application context keeps a shorter-lived context passed in from being
		// retained by this object.
		this.mContext = context.getApplicationContext();
		setMapType(mapType);
		this.currentZoomlevel = zoomlevel;
		this.isLocalCaching = isLocalCaching;
		this.mapSize = mapSize;

		this.commonUtils = commonUtils;
		
		baseOpt = new BitmapFactory.Options();
        // Base tiles are decoded without alpha. The stream overload of setExtensionMap decodes
        // with extensionOpt, which keeps an alpha channel.
        baseOpt.inPreferredConfig = Bitmap.Config.RGB_565;
        extensionOpt = new BitmapFactory.Options();
        extensionOpt.inPreferredConfig = Bitmap.Config.ARGB_4444;
		
		// Cache paths and folders are set up only for a non-negative map type with local caching
		// on. Otherwise the path fields stay empty until setSaveExternalStorage is called.
		if (mapType >= 0) { // IF mapType : { ROAD, SATELLITE, HYBRID, CADASTRAL(extendable) }
			if (isLocalCaching) {
				setSaveExternalStorage(isSDCardCache);
				// The thread is only prepared here. memoryRecycle starts it.
				memoryClearThread.setPriority(Thread.MIN_PRIORITY);
				initCaching();
			}
		}
	}

	/**
	 * Creates the normal and hd folders for road, satellite and hybrid. Cadastral folders are not
	 * created here.
	 */
	private void initCaching() {
		FileIO.checkFolder(pathRoadMap + postfixNormal);
		FileIO.checkFolder(pathRoadMap + postfixHD);
		FileIO.checkFolder(pathSatelliteMap + postfixNormal);
		FileIO.checkFolder(pathSatelliteMap + postfixHD);
		FileIO.checkFolder(pathHybridMap + postfixNormal);
		FileIO.checkFolder(pathHybridMap + postfixHD);
	}

	/** 캐시맵 읽기
	 * 
	 * @param x 		: X좌표
	 * @param y 		: Y좌표
	 * @return Bitmap 	: 리턴 비트맵 객체 - 읽은 타일맵 정보(기본맵)
	 */
	public Bitmap getMap(int x, int y) {
		// A recycled bitmap is evicted when it is read, so callers get null for both missing and
		// recycled tiles.
		Bitmap returnMap = mapTableBase.get(x + ":" + y);
		if (returnMap != null) { // IF 맵 비트맵 객체가 존재하면
			if (returnMap.isRecycled()) { // IF 비트맵 객체가 이미 사라졌다면
				returnMap = null;
				mapTableBase.remove(x + ":" + y);
			}
		}

		return returnMap;
	}

	/** 캐시맵 저장
	 * @param x 			: X좌표
	 * @param y 			: Y좌표
	 * @param baseMapData 	: 맵 기본 타일데이터
	 * @param hybridMapData : 맵 하이브리드 타일데이터
	 * @param mapType		: 파라미터로 전달받음
	 * @param mapResolution	: 파라미터로 전달받음
	 */
	public void setMap(int x, int y, byte[] baseMapData, byte[] hybridMapData, int mapType, int mapResolution) {
		// Tiles whose type or resolution no longer match the current setting are dropped without
		// being saved or decoded.
		if (mapType == this.mapType && mapResolution == this.currentMapResolution) {
			Bitmap tempBaseImage = null;

			if (baseMapData != null) {
				String saveFileName = x + "_" + y; // file name
				String savePath; // base save path
				// Every type other than 0 saves its base tile under the satellite folder,
				// including hybrid, whose overlay goes to the hybrid folder below.
				if(this.mapType == 0) {
					savePath = pathRoadMap;
				} else {
					savePath = pathSatelliteMap;
				}
			 	// normal and hd 보정
				if (this.isHDResolution)
					savePath += postfixHD;
				else
					savePath += postfixNormal;

				// local caching 하는 경우 BASE타일 저장
				if (isLocalCaching && baseMapData != null){// 로컬 캐싱 저장 - 로컬 모드일 경우 파일로 저장함.
					// The raw bytes are written before decoding, so a tile is cached on disk even
					// when decoding fails.
					FileIO.fileSave(savePath,
							zoomlevelFormat.format(currentZoomlevel), saveFileName,
							baseMapData);
				}

				Bitmap getBaseImage = null;
				// 디코딩 시도횟수 3회 카운트
				for (int i = 0; i < 3; i++) {
					try {
						getBaseImage = BitmapFactory.decodeByteArray(baseMapData, 0, baseMapData.length, baseOpt);								
					} catch (Error e) {
						// decoding fail 처리
					} catch (Exception e) {
						// decoding fail 처리						
					}
					if (getBaseImage != null) {
						if (isHybrid) { // hybrid 일 경우 사진 머지
							if (hybridMapData != null) {
								Bitmap getHybridImage = BitmapFactory.decodeByteArray(hybridMapData, 0, hybridMapData.length, baseOpt);								
								// imageMerge recycles both inputs and returns a new bitmap.
								tempBaseImage = imageMerge(getBaseImage, getHybridImage);
								
								// local caching 하는 경우 HYBRID타일 저장
								savePath = pathHybridMap;
								if (this.isHDResolution)
									savePath += postfixHD;
								else
									savePath += postfixNormal;
								if (isLocalCaching && hybridMapData != null) {// 로컬 캐싱 저장 - 로컬 모드일 경우 파일로 저장함.
									FileIO.fileSave(savePath,
											zoomlevelFormat.format(currentZoomlevel), saveFileName,
											hybridMapData);
								}
								
							} else {
								// In hybrid mode without overlay data the base is discarded and no
								// entry is stored, so existMap does not report the tile as in
								// memory.
								if (getBaseImage != null) {
									getBaseImage.recycle();
									getBaseImage = null;
								}
								tempBaseImage = null;
							}
						} else {
							tempBaseImage = getBaseImage;
						}
						break;
					}
				}
			} else {
				// 기본 타일데이터가 없으면 더미 이미지 저장
				mapTableBase.put(x + ":" + y, commonUtils.NULL_IMAGE_DUMMY);
				return;
			}

			// The field can change through setMapType while decoding runs. A tile decoded for the
			// previous type is recycled instead of stored.
			if (mapType != this.mapType) { // 만일 표시 비트맵이 리스트에서 선택된 타입과 달라졌다면 
				if (tempBaseImage != null) {
					tempBaseImage.recycle();
					tempBaseImage = null;
				}
				return;
			}
			
			// 표시할 비트맵이 존재하면 맵 테이블에 저장
			if(tempBaseImage != null)
				mapTableBase.put(x + ":" + y, tempBaseImage);
		}
	}

	/**
	 * Returns null and recycles nothing if either input is null. The copy must be mutable for the
	 * Canvas to draw on it, and the top image is drawn at 0,0 over the bottom.
	 */
	private Bitmap imageMerge(Bitmap bottomImage, Bitmap topImage) {
		Bitmap tempbackground = null;
		if(bottomImage != null && topImage != null) {
			tempbackground = bottomImage.copy(baseOpt.inPreferredConfig, true);
			bottomImage.recycle();
			Canvas tempCanvas = new Canvas(tempbackground);
			tempCanvas.drawBitmap(topImage, 0f, 0f, new Paint());
			topImage.recycle();
		}
		
		return tempbackground;
	}

	/**
	 * 맵의 존재 유무를 체크한다.
	 * -1 : 로컬 캐싱에 파일이 없는 상태
	 *  0 : 메모리 캐싱 리스트에 파일이 존재하는 상태
	 *  1 : 로컬 캐싱에 파일이 있는 상태
	 * @param x		: X 좌표
	 * @param y		: Y 좌표
	 * @param isHybrid	: 하이브리드 유무
	 */
	public int existMap(int x, int y, boolean isHybrid) {
		Bitmap tempImage = mapTableBase.get(x + ":" + y);

		if (tempImage != null) {
			if (tempImage.isRecycled()) {
				tempImage = null;
				mapTableBase.remove(x + ":" + y);
			}
		}

		// 0 means in memory, 1 means only in the file cache, -1 means in neither. Recycled entries
		// are removed first, so they fall through to the file check.
		return (tempImage != null) ? 0 :  getExistFile(x, y, currentZoomlevel, isHybrid) ? 1 : -1;
	}

	/**
	 * 확장맵의 존재 유무를 체크한다.
	 * -1 : 로컬 캐싱에 파일이 없는 상태
	 *  0 : 메모리 캐싱 리스트에 파일이 존재하는 상태
	 *  1 : 로컬 캐싱에 파일이 있는 상태
	 * @param x		: X 좌표
	 * @param y		: Y 좌표
	 */
	public int existExtensionMap(int x, int y) {
		Bitmap tempImage = mapTableExtension.get(x + ":" + y);

		if (tempImage != null) {
			if (tempImage.isRecycled()) {
				tempImage = null;
				mapTableExtension.remove(x + ":" + y);
			}
		}

		return (tempImage != null) ? 0 : getExistExtentionFile(x, y, currentZoomlevel) ? 1 : -1;
	}
	/**
	 * Checks root/CADASTRAL/{hd|normal}/zz/x_y.
	 */
	private boolean getExistExtentionFile(int x, int y, int zoomlevel) {
		String localCacheName = x+"_"+y;
		String localCachePath = this.pathCadastralMap;

		if(this.isHDResolution)
			localCachePath+= postfixHD;
		else
			localCachePath+= postfixNormal;

		localCachePath += zoomlevelFormat.format(zoomlevel) + "/";

		return FileIO.getExistFile(localCachePath+ localCacheName);
	}

	/**
	 * 로컬 캐싱에 맵정보가 있는지 확인한다.
	 * @return boolean : 존재 유무
	 */
	private boolean getExistFile(int x, int y, int zoomlevel, boolean isHybrid) {
		String localCacheName = x+"_"+y;
		String localCachePath;
		if(mapType == 0)
			localCachePath = this.pathRoadMap;
		else
			localCachePath = this.pathSatelliteMap;
		// The isHybrid argument overrides the choice made from mapType.
		if(isHybrid)
			localCachePath = this.pathHybridMap;

		if(this.isHDResolution)
			localCachePath+= postfixHD;
		else
			localCachePath+= postfixNormal;

		localCachePath += zoomlevelFormat.format(zoomlevel) + "/";

		return FileIO.getExistFile(localCachePath+ localCacheName);
	}

	/**
	 * 로컬캐시에 저장된 정보를 읽는다.
	 * @param x			: 읽을 X좌표
	 * @param y			: 읽을 Y좌표
	 * @param mapType	: 타일맵의 타입 (road : 0, aerialMap : 1, hybridMap : 2, cardastral : 5)
	 * @return byte[]	: 타일맵 정보
	 */
	public byte[] getLocalData(int x, int y, int mapType) {
		String localCacheFileName = x+"_"+y;
		String localCachePath = null;

		if(mapType == 0) {
			localCachePath = pathRoadMap;
		} else if(mapType == 1) {
			localCachePath = pathSatelliteMap;
		} else if(mapType == 2) {
			localCachePath = pathHybridMap;
		} else if(mapType == 5) {
			localCachePath = pathCadastralMap;
		}

		if (isHDResolution)
			localCachePath += postfixHD;
		else
			localCachePath += postfixNormal;

		// Always reads from the current zoom level folder, with the resolution folder chosen by
		// isHDResolution.
		localCachePath += zoomlevelFormat.format(currentZoomlevel)+"/";
		return FileIO.fileRead(localCachePath + localCacheFileName);
	}
	
	/** 캐시맵 읽기(확장타일)
	 * @param x 		: X좌표
	 * @param y 		: Y좌표
	 * @return Bitmap 	: 리턴 비트맵 객체 - 읽은 타일맵 정보
	 */
	public Bitmap getExtensionMap(int x, int y) {
		Bitmap returnMap = mapTableExtension.get(x + ":" + y);
		if (returnMap != null) { // IF 맵 비트맵 객체가 존재하면
			if (returnMap.isRecycled()) { // IF 비트맵 객체가 이미 사라졌다면
				returnMap = null;
				mapTableExtension.remove(x + ":" + y);
			}
		}

		return returnMap;
	}
	
	/**
	 * Any type is decoded into the extension table, but only type 5 is written to disk and only
	 * type 5 uses the hd folder. Unlike the stream overload, this one does not check type or
	 * resolution.
	 */
	public void setExtensionMap(int x, int y, byte[] hybridMapData, int mapType, int mapResolution) {
		if (hybridMapData != null) {
			String saveFileName = x + "_" + y; // file name
			String savePath = "";
			isCadastral = false;
			if(mapType == 5) {
				savePath = pathCadastralMap;
				isCadastral = true;
			}
			// normal and hd 보정
			if (this.isHDResolution && isCadastral) {
				savePath += postfixHD;
				Log.d("hts", "postfixHD : " + savePath);
			} else {
				savePath += postfixNormal;
				Log.d("hts", "postfixNormal : " + savePath);
			}
			
            Bitmap tileMap = BitmapFactory.decodeByteArray(hybridMapData, 0, hybridMapData.length, baseOpt);
            if(tileMap != null) {
            	mapTableExtension.put(x + ":" + y, tileMap);
            }
		    
		    // local caching 하는 경우 지적도 타일 저장
            if (isLocalCaching && isCadastral){
                FileIO.fileSave(savePath,
                    zoomlevelFormat.format(currentZoomlevel), saveFileName,
                    hybridMapData);
            }
		}
	}

	/** 존재하는 모든 비트맵 정보를 가져옴...
	 * 
	 * @return	: 테이블 정보반환
	 */
	public Hashtable<String, Bitmap> getMapinfo() {
		// Returns the live table, so callers see and can change its contents.
		return mapTableBase;
	}

	/** 줌레벨 변경시 처리루틴
	 * 
	 */
	public void levelChange(int currentZoomlevel) {
		this.currentZoomlevel = currentZoomlevel;
		// A zoom change empties both memory tables and recycles their bitmaps. The file cache is
		// kept.
		clearAllMap();
	}
	
	/** 모든 메모리 맵 클리어
	 * 
	 */
	public void clearAllMap() {
		clearBaseMap();
		clearExtensionMap();
	}

	/** 기본맵 클리어 로직
	 * 
	 */
	public void clearBaseMap() {
		clear(mapTableBase);
	}

	/**
	 * 확장맵 클리어 로직
	 */
	public void clearExtensionMap() {
		clear(mapTableExtension);
		// memoryRecycle stops pruning the extension table until setExtensionBoundsTile sets this
		// flag again.
		isExtension = false;
	}

	private void clear(Hashtable<String, Bitmap> mapTable) {
		// 클리어 시작하면 메모리 클리어 스레드를 중단시킨다.
		if(memoryClearThread != null) 		memoryClearThread.interrupt();

		if (mapTable.size() > 0) {
			// The keys are copied first, so removing entries does not disturb the iteration.
			Object[] keyArray = mapTable.keySet().toArray();
			for (int i = 0; i < keyArray.length; i++) {
				String key = (String) keyArray[i];
				Bitmap clearImage = mapTable.remove(key);
				if (clearImage != null
						&& clearImage != commonUtils.NULL_IMAGE_DUMMY) {
					clearImage.recycle();
					clearImage = null;
				}
			}
			mapTable.clear();
		}
	}

	//////////////////////////////////////////////////////////////////////
	// 아래 메소드는 프리퍼런스에서 제어하는 메소드	//
	//////////////////////////////////////////////////////////////////////
	/** 외부메모리 저장 사용여부
	 * 
	 * @param on	: 사용여부
	 */
	public void setSaveExternalStorage(boolean on) {
		if(on) {
			pathRootDirectory = Environment.getExternalStorageDirectory()	+ "/" + externalDirectoryName;
			// If storage is not mounted, caching is turned off, but the paths still point at
			// external storage.
			if(!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) { // 만일 sd카드를 읽을 수 없는상태면 로컬 캐싱 사용 안함.
				setLocalCaching(false);
			}
		}
		else {
			pathRootDirectory = mContext.getFilesDir() + "/" + internalDirectoryName;
		}

		this.pathRoadMap = pathRootDirectory + roadMapDirectoryName;
		this.pathSatelliteMap = pathRootDirectory + satelliteMapDirectoryName;
		this.pathHybridMap = pathRootDirectory + hybridMapDirectoryName;
		this.pathCadastralMap = pathRootDirectory + cadastralMapDirectoryName;
	}

	/** 로컬캐시 사용여부
	 * 
	 */
	public void setLocalCaching(boolean isLocalCaching) {
		this.isLocalCaching = isLocalCaching;
		if(isLocalCaching) initCaching();
	}

	/** 로컬데이터 지우기 - 용량기준
	 * 
	 */
	private void deleteLocalData(String localCachePath, String currentZoomlevel) {

		// 현재 위치에서 가장 먼 줌레벨 폴더부터 차례로 제거한다.
		if(this.baseOriPixel == null || this.baseBndPixel == null) return;

		// Works in two phases. First it deletes whole zoom folders farthest from the current level
		// until usage is below 60% of the budget. If that stops while usage is still at or above
		// 60%, it then deletes rows or columns of tiles in the current level.
		long currentMemoryUsage = FileIO.checkFolderSize(localCachePath);
		boolean isContinue = true;
		while (isContinue) {
			int zoomlevel = -1;
			File[] levelList = FileIO.getListFiles(localCachePath, true);
			for(int i=0; i < levelList.length; i++) {
				if(currentZoomlevel.equalsIgnoreCase(levelList[i].getName())) {
					zoomlevel = i;
				}
			}

			// Phase one stops when the current level has no folder or is the only one left. This
			// leaves isContinue true, which enables phase two.
			if(zoomlevel == -1 || levelList.length == 1){
				break;
			} else {
				// 가장 먼 줌레벨 한개를 표시된 줌레벨 기준으로 비교해서 삭제한다.
				if(zoomlevel >= levelList.length/2)		FileIO.folderDelete(levelList[0].getAbsolutePath(), true);
				else if(zoomlevel < levelList.length/2)		FileIO.folderDelete(levelList[levelList.length - 1].getAbsolutePath(), true);
			}

			currentMemoryUsage = FileIO.checkFolderSize(localCachePath);
			if ((float)currentMemoryUsage / avaliableMemorySize < 0.6f) {
				isContinue = false;
			}
		}

		// 줌레벨 폴더 재끼고도 용량확보가 안되면 좌표에 대한 분석을 진행한다.
		if(isContinue) {
			// 줌레벨에 해당하는 경로에서 모든 파일을 읽는다.
			// 그걸 시작과 끝좌표를 분석한다.
			// 기준좌표(currentOriX, currentOriY)와 분석좌표(start[x,y], end[x,y]) 사이의 거리를 구한다.
			// 기준좌표와 가장 멀리 떨어진 서브 좌표를 기준으로 삭제를 시작한다.
			if(this.baseOriPixel == null || this.baseBndPixel == null) return;
			do {
				int startTileX = Integer.MAX_VALUE;
				int startTileY = Integer.MAX_VALUE;
				int endTileX = Integer.MIN_VALUE;
				int endTileY = Integer.MIN_VALUE;

				// File names must be x_y integers. Any other name makes parseInt throw.
				File[] list = FileIO.getListFiles(localCachePath + currentZoomlevel + "/", false);
				if (list.length < 1) break;
				for (int i = 0; i < list.length; i++) {
					StringTokenizer tokenizer = new StringTokenizer(
							list[i].getName(), "_");
					int tempX = Integer.parseInt(tokenizer.nextToken());
					int tempY = Integer.parseInt(tokenizer.nextToken());
					if (tempX < startTileX) {
						startTileX = tempX;
					}
					if (tempX > endTileX) {
						endTileX = tempX;
					}
					if (tempY < startTileY) {
						startTileY = tempY;
					}
					if (tempY > endTileY) {
						endTileY = tempY;
					}
				}

				int deltaStartX = Math
						.abs(this.baseOriPixel.getX() - startTileX);
				int deltaEndX = Math
						.abs(this.baseBndPixel.getX() - endTileX);
				int deltaStartY = Math
						.abs(this.baseOriPixel.getY() - startTileY);
				int deltaEndY = Math
						.abs(this.baseBndPixel.getY() - endTileY);

				int deltaX = Math.max(deltaStartX, deltaEndX);
				int deltaY = Math.max(deltaStartY, deltaEndY);

				// Deletes the column or row on the side whose edge lies farthest from the
				// displayed bounds.
				if (deltaX > deltaY) {
					if (deltaStartX > deltaEndX) { // 좌측에서 시작해야 되면
						File[] targetlist = FileIO.getListFiles(
								localCachePath + currentZoomlevel + "/",
								new SearchFilter(startTileX + "_"));
						for (int i = 0; i < targetlist.length; i++) {
							// Usage is reduced by the sizes of deleted files rather than measured
							// again.
							currentMemoryUsage -= targetlist[i].length();
							FileIO.fileDelete(targetlist[i].getAbsolutePath());
						}
					} else { // 우측에서 시작해야 되면
						File[] targetlist = FileIO.getListFiles(
								localCachePath + currentZoomlevel + "/",
								new SearchFilter(endTileX + "_"));
						for (int i = 0; i < targetlist.length; i++) {
							currentMemoryUsage -= targetlist[i].length();
							FileIO.fileDelete(targetlist[i].getAbsolutePath());
						}
					}
				} else {
					if (deltaStartY > deltaEndY) { // 위에서 부터 지워야 되는경우
						File[] targetlist = FileIO.getListFiles(
								localCachePath + currentZoomlevel + "/",
								new SearchFilter("_" + startTileY));
						for (int i = 0; i < targetlist.length; i++) {
							currentMemoryUsage -= targetlist[i].length();
							FileIO.fileDelete(targetlist[i].getAbsolutePath());
						}
					} else { // 아래서 부터 지워야 되는 경우
						File[] targetlist = FileIO.getListFiles(
								localCachePath + currentZoomlevel + "/",
								new SearchFilter("_" + endTileY));
						for (int i = 0; i < targetlist.length; i++) {
							currentMemoryUsage -= targetlist[i].length();
							FileIO.fileDelete(targetlist[i].getAbsolutePath());
						}
					}
				}

				if ((float) currentMemoryUsage / avaliableMemorySize < 0.6f) {
					isContinue = false;
				}

			} while (isContinue);
		}
	}

	/** 사용할 용량 지정
	 * 
	 * @param size : 유저가 지정한 사이즈(MB)
	 */
	public void setSavingSize(int size) {
		// The size is given in MB. The long multiplication avoids int overflow, e.g. 4096 MB =
		// 4294967296 bytes.
		avaliableMemorySize = size * 1024L * 1024L;
	}
	
	/** 맵 타입별 로컬데이터 지우기
	 * 
	 */
	public void clearLocalData(int mapType) {

		String localCachePath = null;

		if(mapType == 0) {
			localCachePath = pathRoadMap;
		} else if(mapType == 1) {
			localCachePath = pathSatelliteMap;
		} else if(mapType == 2) {
			localCachePath = pathHybridMap;
		} else if(mapType == 5) {
			localCachePath = pathCadastralMap;
		}

		if(localCachePath != null)		FileIO.folderDelete(localCachePath, false);
	}
	
	/** 로컬데이터 전체 지우기
	 * 
	 */
	public void clearLocalDataAll() {
		FileIO.folderDelete(pathRoadMap, false);
		FileIO.folderDelete(pathSatelliteMap, false);
		FileIO.folderDelete(pathHybridMap, false);
		FileIO.folderDelete(pathCadastralMap, false);
	}

	/** 현재 존재하는 기본 타일중 가장 멀리 떨어진 타일 정보 저장
	 * 
	 */
	public void setBoundsTile(Pixel oriTile, Pixel bndTile) {
		this.baseOriPixel = new Pixel(oriTile.getX(), oriTile.getY());
		this.baseBndPixel = new Pixel(bndTile.getX(), bndTile.getY());

		// A finished thread cannot be restarted, so it is replaced and the next memoryRecycle
		// starts the new one.
		synchronized (memoryClearThread) {
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
			}

			memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
		}
	}
	
	public void setExtensionBoundsTile(Pixel oriTile, Pixel bndTile) {
		this.extensionOriPixel = new Pixel(oriTile.getX(), oriTile.getY());
		this.extensionBndPixel = new Pixel(bndTile.getX(), bndTile.getY());
		isExtension = true;
		synchronized (memoryClearThread) {
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
				// A replacement thread has no data yet, so it gets the base bounds before the
				// extension bounds.
				memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
			}

			memoryClearThread.setExtensionDataSet(extensionOriPixel, extensionBndPixel);
		}
	}

	/** 맵 타입 셋
	 * 
	 * @param mapType : 지정하고자 하는 맵 타입
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
		if(mapType == 2) 		isHybrid = true;
		else 							isHybrid = false;
	}
	
	public void setExtensionMapType(int mapType) {
		this.extensionMapType = mapType;
	}

	/** 현재 선택된 맵의 해상도를 지정
	 * 
	 */
	public void setMapResolution(int mapResolution) {
		currentMapResolution = mapResolution;
		// 1000 and 1001 select normal and 1002 selects hd. Any other value keeps the previous
		// flag, but currentMapResolution still takes the new value.
		switch (mapResolution) {
			case 1001:
				isHDResolution = false;
				break;
			case 1000:
				isHDResolution = false;
				break;
			case 1002: // HD
				isHDResolution = true;
				break;
		}
		// Base tiles of the old resolution no longer match. The extension table is left as is.
		clearBaseMap();
	}

	/** 표시 영역 밖의 타일 비트맵에 대해 자원회수를 시도함.
	 */
	public void memoryRecycle() {
		// A NEW thread is started. A TERMINATED one is replaced and left for the next call to
		// start. A running one is left alone.
		synchronized (memoryClearThread) {
			if (memoryClearThread.getState() == Thread.State.TERMINATED) {
				memoryClearThread = new MemoryClearThread();
				memoryClearThread.setDataSet(baseOriPixel, baseBndPixel);
				if(isExtension) memoryClearThread.setExtensionDataSet(extensionOriPixel, extensionBndPixel);
			} else if (memoryClearThread.getState() == Thread.State.NEW) {
				memoryClearThread.start();
			}
		}

		// Memory pruning runs on its own thread, separate from the disk pruning.
		Thread clearThread = new Thread(new Runnable() {

			public void run() {
				if (baseOriPixel != null && baseBndPixel != null) {
					deleteMapTile(baseOriPixel, baseBndPixel, mapTableBase);
				}
				
				if (isExtension && extensionOriPixel != null && extensionBndPixel != null) {
					deleteMapTile(extensionOriPixel, extensionBndPixel, mapTableExtension);
				}
			}
		});

		clearThread.start();
	}

	/**
	 * Removes every tile outside the inclusive rectangle from oriPixel to bndPixel. For example,
	 * with bounds (10,20)-(12,22), "13:21" is removed and "12:22" is kept.
	 */
	private void deleteMapTile(Pixel oriPixel, Pixel bndPixel, Hashtable<String, Bitmap> mapTable) {
		Object keyArray[] = mapTable.keySet().toArray();

		ArrayList<Bitmap> removeMap = new ArrayList<Bitmap>();
		int startTileX = oriPixel.getX();
		int endTileX = bndPixel.getX();
		int startTileY = oriPixel.getY();
		int endTileY = bndPixel.getY();

		System.gc();

		for (int i = 0; i < keyArray.length; i++) {
			String key = (String) keyArray[i];
			StringTokenizer tokenizer = new StringTokenizer(key, ":");
			int tileX = Integer.parseInt(tokenizer.nextToken());
			int tileY = Integer.parseInt(tokenizer.nextToken());

			if (tileX < startTileX || tileX > endTileX || tileY < startTileY
					|| tileY > endTileY) {
				removeMap.add(mapTable.remove(key));
			}
		}

		// Bitmaps are recycled only after all entries are removed. Already recycled bitmaps and
		// the shared dummy are skipped.
		for (int i = 0; i < removeMap.size(); i++) {
			Bitmap removeBitmap = removeMap.get(i);
			if (removeBitmap != null
					&& removeBitmap.isRecycled() == false
					&& removeBitmap != commonUtils.NULL_IMAGE_DUMMY) {
				removeBitmap.recycle();
				removeBitmap = null;
			}
		}

		removeMap.clear();
		removeMap = null;
	}
	
	/** 캐시맵 저장(확장타일)
	 * @param x 			: X좌표
	 * @param y 			: Y좌표
	 * @param imageStream 	: 확장 타일 이미지 스트림
	 * @param mapType		: 파라미터로 전달받음
	 * @param mapResolution	: 파라미터로 전달받음
	 */
	public void setExtensionMap(int x, int y, InputStream imageStream, int mapType, int mapResolution) {
		// Stream tiles are stored only for the current extension type and resolution. Reading the
		// stream can outlast a switch, so they are compared again after decoding, as setMap does.
		if (imageStream != null && this.extensionMapType == mapType && mapResolution == this.currentMapResolution) {
            Bitmap tileMap = BitmapFactory.decodeStream(imageStream, null, extensionOpt);
            if(tileMap != null && (mapType != this.extensionMapType || mapResolution != this.currentMapResolution)) {
                tileMap.recycle();
            } else if(tileMap != null) {
                mapTableExtension.put(x + ":" + y, tileMap);
            }
		}
	}

	/** 메모리 클리어 스레드
	 * 
	 */
	class MemoryClearThread extends Thread {
		String localCachePathBase;
		String localCachePathHybrid;
		ArrayList<String> localCacheFiles;

		/**
		 * These copies shadow the outer fields. deleteLocalData, reached from clearCache, reads
		 * the outer ones.
		 */
		Pixel baseOriPixel = null;
		Pixel baseBndPixel = null;

		Pixel extensionOriPixel = null;
		Pixel extensionBndPixel = null;
		
		boolean isStop = false;
		boolean isExtension = false;
		
		public void setDataSet(Pixel baseOriPixel, Pixel baseBndPixel) {
			this.baseOriPixel = new Pixel(baseOriPixel.getX(), baseOriPixel.getY());
			this.baseBndPixel = new Pixel(baseBndPixel.getX(), baseBndPixel.getY());
			
			// Paths come from mapType and isHDResolution at the time of this call. Later changes
			// take effect only when setDataSet is called again.
			if(mapType == 0) {
				this.localCachePathBase = pathRoadMap;
			} else {
				this.localCachePathBase = pathSatelliteMap;
			}
			this.localCachePathHybrid = pathHybridMap;

			if (isHDResolution) {
				this.localCachePathBase += postfixHD;
				this.localCachePathHybrid += postfixHD;
			}
			else {
				this.localCachePathBase += postfixNormal;
				this.localCachePathHybrid += postfixNormal;
			}
		}
		
		public void setExtensionDataSet(Pixel extensionOriPixel, Pixel extensionBndPixel) {
			this.extensionOriPixel = new Pixel(extensionOriPixel.getX(), extensionOriPixel.getY());
			this.extensionBndPixel = new Pixel(extensionBndPixel.getX(), extensionBndPixel.getY());
			this.isExtension = true;
		}
		
		public void interrupt() {
			super.interrupt();
		}

		public void run() {
			while (!isInterrupted()) {
				System.gc();
				if (isLocalCaching) {
					clearCache(localCachePathBase, currentZoomlevel);
					if (isHybrid)
						clearCache(localCachePathHybrid, currentZoomlevel);
				}

				// Ends the loop after a single pass.
				interrupt();
			}
		}

		private void clearCache(String cachePath, int currentZoomlevel) {
			long currentMemoryUsage = FileIO.checkFolderSize(cachePath);

			// Pruning starts above 80% of the budget and deletes down below 60%. With 4 MB that
			// means starting above 3355443 bytes and stopping below 2516582.
			if (((double) currentMemoryUsage / avaliableMemorySize) * 100 > 80) {
				deleteLocalData(cachePath, zoomlevelFormat.format(currentZoomlevel));
			}
		}

	}


	class SearchFilter implements FilenameFilter {
		String searchPart;

		SearchFilter(String searchPart) {
			this.searchPart = searchPart;
		}

		/**
		 * "12_" matches the names that start with it (column 12) and "_5" those that end with it
		 * (row 5), so "112_40" and "3_50" are not matched.
		 */
		public boolean accept(File dir, String filename) {
			if (filename.startsWith(searchPart) || filename.endsWith(searchPart)) {
				return true;
			}
			return false;
		}
	}

}
