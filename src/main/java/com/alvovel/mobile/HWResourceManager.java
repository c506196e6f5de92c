/*
 * Tracks every registered texture and a queue of textures waiting to load, and loads them either
 * all at once in onDrawFrame or gradually through a background LoadingThread. The loader snapshots
 * the queue under lock, runs loadSoftResource itself and hands each texture over through
 * softwareloaded. onDrawFrame drains that queue by calling loadTexture, and the loader sleeps
 * until it is empty, so the two threads take turns. setUnloadNeeded and setLoadActiveNeeded only
 * raise flags that the next onDrawFrame acts on.
 */
package com.alvovel.mobile;

import android.util.Log;

import com.alvovel.mobile.graphics.Texture;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HWResourceManager {
	// 所有需要加载到显存中的资源
	protected static ArrayList<Texture> resources = new ArrayList<Texture>();
	// 当此次需要加载的纹理
	protected static ArrayList<Texture> activeResources = new ArrayList<Texture>();
	/**
	 * Zero-length array used only as a monitor for activeResources and the loader's scan;
	 * stopLoading also waits on it.
	 */
	private static byte[] lock = new byte[0];

	private static boolean bNeedUnload = false;
	private static boolean loadActiveNeeded = false;
	public static long loadingTime = 0;

	private static volatile LoadingThread loadingThread = null;
	private static ConcurrentLinkedQueue<Texture> softwareloaded = new ConcurrentLinkedQueue<Texture>();
	/**
	 * Progress counters: totalsize is the size of the latest snapshot, and restcount is how many
	 * entries of it the current scan has not yet passed.
	 */
	static int totalsize;
	static int restcount;

	public static void registerLoadedResource(Texture res) {
		resources.add(res);
	}

	public static void activeResource(Texture res) { 
		synchronized (lock) {    
			activeResources.add(res);
		}
	}
      
	public static void setUnloadNeeded() {
		bNeedUnload = true;
	}

	/**
	 * Compacts the list in place: live textures slide down to index j, unloaded ones are nulled,
	 * and then the tail is trimmed from the end. For [A, B, C] with only B inactive, B is unloaded
	 * and C moves to slot 1; j ends at 2 and i at 3, so slot 2 is removed, leaving [A, C] in their
	 * original order.
	 */
	public static void unloadInactive() {
		int i = 0, j = 0;
		for (;i<resources.size();i++) {
			Texture res = resources.get(i);
			if (!res.isActived()) {
				res.unLoad();
				resources.set(i, null);
			}else {
				if (j!=i) {
					resources.set(j, res);
 				}
				j++;
			}
		}
		if (j<i) {
			for (i--;i>=j;i--) {
				resources.remove(i);
			}
		}
		System.gc();
	}

	public static void setLoadActiveNeeded() {
		loadActiveNeeded = true;
	}
	
	public static void loadActive() {
		Texture[] reses;
		// Snapshot and clear under the lock, then load outside it, so callers of activeResource
		// are not held up by the upload.
		synchronized (lock) {
			reses = new Texture[activeResources.size()];
			reses = activeResources.toArray(reses);
			activeResources.clear();
		}
		int size = reses.length;
		totalsize = size;
		for (int i=0;i<size;i++) {
			Texture res = reses[i];
			if (res.isActived() && !res.isLoaded()) {
				reses[i].loadTexture();
 			}
		}
	}

	public static void setMinumLoadingTime(long mt) {
		loadingTime = mt;
	}
	
	public static void startLoading() {
		synchronized (lock) {
			// Nothing to do when the queue is empty and no minimum loading time is set; a second
			// loader is never started, because the check and the creation share the lock.
			if (activeResources.size()==0&&loadingTime==0) {
				return ;
			}
			if (loadingThread!=null) {
				return ;
			}
			loadingThread = new LoadingThread();
			loadingThread.start();
			Log.w("DoodleEngine", "===== loading Start =====");
		}
	}

	/**
	 * Blocks until the thread's run clears loadingThread, polling every 10 ms; the wait gives the
	 * lock up, so the loader can finish its scan.
	 */
	public static void stopLoading() {
		synchronized (lock) {
			if (loadingThread!=null) {
				loadingThread.notifyStop();
				while (loadingThread!=null) {
					try {
						lock.wait(10);
					} catch (InterruptedException e) {
					}
				}
				
			}
			// Drops handed-over textures so the next onDrawFrame does not upload them after
			// loading was stopped.
			softwareloaded.clear();
		}
	}
 
	public static boolean isLoading() {
		return loadingThread!=null;
	}
	public static void onDrawFrame() {
		if (bNeedUnload) {
			bNeedUnload = false;
			unloadInactive();
		}
		if (loadActiveNeeded) {
			loadActiveNeeded = false;
			loadActive(); 			
		}
		// Draining the queue is what releases the loader thread, which sleeps until softwareloaded
		// is empty.
		while (true) {
			Texture res = softwareloaded.poll();
			if (res==null) break;
			res.loadTexture();
		}
	}

	static class LoadingThread extends Thread {
		
		volatile boolean bExit = false;
		public void notifyStop() {
			bExit = true;
		}
		@Override
		public void run() {
			long timeStart = System.currentTimeMillis();
			// Each pass takes a fresh snapshot, so textures activated while an earlier batch was
			// loading are picked up; the thread ends only on an empty snapshot, once loadingTime
			// milliseconds have passed since it started.
			while (true) {
		
				Texture[] reses;
				synchronized (lock) {
					reses = new Texture[activeResources.size()];
					reses = activeResources.toArray(reses);
					activeResources.clear();
				}
				int size = reses.length;
				totalsize = size;
				if (size==0) {
					// 等到最短加载时间结束
					while ((System.currentTimeMillis()-timeStart)<=loadingTime) {
						try {Thread.sleep(16);} catch (InterruptedException e) {};
					}
					break;
				}
				Texture res;
				int i;
				// Every round rescans from index 0: loaded textures are skipped, soft-loaded ones
				// are queued directly, and the scan stops at the first one that still needs
				// loadSoftResource.
				do {
					res = null;
					synchronized (lock) {
						restcount = size;
						for (i=0;i<size;i++) {
							res = reses[i];
							if (res.isActived() && !res.isLoaded()) {
								if (res.isSoftLoaded()) {
									softwareloaded.add(res);
								}else {
									break;
								}
		 					}	
							restcount--;
							if (bExit) { 
								break;
							}
						}
					}
					if (i<size) {
						res.loadSoftResource();
						softwareloaded.add(res);
						restcount--;
						// 等待渲染线程把软加载的纹理上传到显存
						while (softwareloaded.size()>0) {
							try {Thread.sleep(16);} catch (InterruptedException e) {};
							// On stop the wait is abandoned: the queue is cleared and
							// loadingThread is set to null, which lets stopLoading return.
							if (bExit) {
								softwareloaded.clear();
								System.gc();
								loadingThread = null;
								return ;
							}
						}
					}
				}while (i<size);
			}
			Log.w("DoodleEngine", "===== loading Complete =====");
			loadingThread = null;
		}
	}
}
