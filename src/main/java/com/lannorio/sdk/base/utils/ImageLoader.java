/*
 * Loads bitmaps into ImageViews in the background through one shared instance, keeping the decoded
 * results in a memory LRU cache. loadImage tags each view with its path and shows a cached bitmap
 * at once; otherwise it queues a decode task. A dedicated looper thread takes one task per
 * message, in FIFO or LIFO order, and hands it to a fixed thread pool. threadPoolSemaphore stops
 * more than threadCount tasks being handed over at a time. Results are posted to mHandler, which
 * sets a bitmap only if the view's tag still equals the path, so a reused view does not show an
 * older image.
 */
package com.lannorio.sdk.base.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.lannorio.sdk.base.entity.TargetImageOptions;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 图片加载器
 */
public class ImageLoader {

    public enum Type {

        /**
         * LIFO serves the most recently requested image first, since tasks are removed from the
         * tail of the queue.
         */
        FIFO, LIFO

    }

    private LruCache<String, Bitmap> memoryCache;

    private static ImageLoader sInstance;
    /**
     * 任务队列
     */
    private LinkedList<Runnable> taskQueue;
    /**
     * 任务执行类型（后进先出或先进先出的队列）
     */
    private Type taskType = Type.LIFO;
    /**
     * 轮询的线程
     */
    private Thread loopThread;
    // 用于线程之间的通信
    private volatile Semaphore loopSemaphore = new Semaphore(0);
    private Handler loopHandler;
    private ExecutorService threadPool;
    /**
     * It starts with threadCount permits. The loop thread takes one after each hand-over and every
     * task returns one when done, so the next message waits while the pool is full. Waiting tasks
     * therefore stay in taskQueue, where the FIFO or LIFO choice still applies when they are
     * taken.
     */
    private volatile Semaphore threadPoolSemaphore;

    private int threadCount = 1;

    private ImageLoader(int threadCount, Type type) {

        // initialize starts the loop thread before the cache and pool exist; the first message
        // only arrives through addTask after loadImage, by which point the constructor has
        // finished.
        initialize(threadCount, type);
    }

    private void initialize(int threadCount, Type type) {
        // 轮询的线程（死循环的形式让任务执行）
        loopThread = new Thread() {
            @Override
            public void run() {
                // loopSemaphore starts with no permit; the loop thread gives one once loopHandler
                // is built. addTask waits for it when loopHandler is still null.
                Looper.prepare();
                // The Handler is created after Looper.prepare, so its messages are handled on this
                // loop thread.
                loopHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 拿任务 & 执行
                        threadPool.execute(takeTask());
                        try {
                            // This blocks the loop thread itself until a running task releases a
                            // permit.
                            threadPoolSemaphore.acquire();
                        } catch (InterruptedException e) {
                        }
                    }
                };
                // 释放一个信号量
                loopSemaphore.release();
                // 开启consumer
                Looper.loop();
            }
        };
        // 开启轮询的线程
        loopThread.start();

        // 内存可用的最大空间的1/8，作为内存缓存的空间
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        // The cache size is counted in bytes. For example, a 256 MB maximum heap gives a 32 MB
        // cache.
        memoryCache = new LruCache<String, Bitmap>(maxMemory) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // 缓存图片的大小
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap value) {
                // This is the bitmap's pixel byte count. For example, a 100x100 ARGB_8888 image
                // has 400 row bytes times 100 rows, which is 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };

        // 初始化线程池
        threadPool = Executors.newFixedThreadPool(threadCount);
        threadPoolSemaphore = new Semaphore(threadCount);

        // 初始化任务队列
        taskQueue = new LinkedList<Runnable>();
        // A null type falls back to LIFO.
        taskType = type == null ? Type.LIFO : type;

    }

    /**
     * 异步加载图片
     */
    public void loadImage(final String path, final ImageView imageView, final TargetImageOptions targetImageOptions) {

        // The tag is set before any asynchronous work, so the delivered result can be checked
        // against the view's latest request.
        imageView.setTag(path);
        // Handler() binds to the looper of the thread that calls it, so the first loadImage call
        // decides where all results are applied. That is normally the main thread, since the call
        // touches an ImageView.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    BitmapMessage bitmapMessage = (BitmapMessage) msg.obj;
                    ImageView im = bitmapMessage.imageView;
                    Bitmap bm = bitmapMessage.bitmap;
                    String path = bitmapMessage.path;
                    // If the view was asked for another path in the meantime, this result is
                    // dropped.
                    if (path.equals(im.getTag().toString())) {
                        im.setImageBitmap(bm);
                    }
                }
            };
        }

        Bitmap bm = getBitmapFromCache(path);

        if (bm != null) {
            refreashBitmap(path, imageView, bm);
        } else {
            addTask(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = decodeBitmap(path, targetImageOptions);
                    // A null decode result is not cached, so reading it back gives null and the
                    // view is sent a null bitmap.
                    addBitmapToCache(path, bm);
                    refreashBitmap(path, imageView, getBitmapFromCache(path));
                    // The permit is returned only after the result is posted, which lets the loop
                    // thread hand over the next task.
                    threadPoolSemaphore.release();
                }
            });
        }

    }

    private Handler mHandler = null;

    private class BitmapMessage {

        public Bitmap bitmap;
        public ImageView imageView;
        public String path;

    }

    private void refreashBitmap(final String path, final ImageView imageView, Bitmap bm) {

        BitmapMessage bitmapMessage = new BitmapMessage();
        bitmapMessage.bitmap = bm;
        bitmapMessage.imageView = imageView;
        bitmapMessage.path = path;
        Message msg = Message.obtain();
        msg.obj = bitmapMessage;
        mHandler.sendMessage(msg);

    }

    /**
     * This is synchronized with takeTask because taskQueue is shared by the calling threads and
     * the loop thread.
     */
    private synchronized void addTask(Runnable runnable) {

        try {
            // 请求一个信号量，防止loopHandler为null
            if (loopHandler == null) {
                // The loop thread releases its one permit after loopHandler is set, so only the
                // first waiting caller consumes it. Later calls see loopHandler as non-null and
                // skip the wait.
                loopSemaphore.acquire();
            }
        } catch (InterruptedException e) {
        }
        taskQueue.add(runnable);
        // One message is sent per queued task, so each message removes exactly one task.
        loopHandler.sendEmptyMessage(0x110);

    }

    /**
     * 按照先进先出或先进后出的形式取任务
     */
    private synchronized Runnable takeTask() {
        if (taskType == Type.FIFO) {
            return taskQueue.removeFirst();
        } else {
            // null is returned only when taskType is neither FIFO nor LIFO, which initialize rules
            // out.
            return taskType == Type.LIFO ? taskQueue.removeLast() : null;
        }
    }

    /**
     * The arguments count only on the first call, when the instance is created; later calls return
     * that instance and ignore them.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {

        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return sInstance;
    }

    /**
     * 从缓存中获取Bitmap
     */
    private Bitmap getBitmapFromCache(String key) {
        return memoryCache.get(key);
    }

    private void addBitmapToCache(String key, Bitmap bitmap) {
        // An existing entry under the same path is kept and not replaced.
        if (getBitmapFromCache(key) == null) {
            if (bitmap != null)
                memoryCache.put(key, bitmap);
        }
    }

    private Bitmap decodeBitmap(String path, TargetImageOptions targetImageOptions) {
        return ImageDecoder.decode(path, targetImageOptions);
    }

}
