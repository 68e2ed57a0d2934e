/*
 * Keeps one Netty TCP session to the configured host and port, and runs two threads. A
 * SocketRunnable connects and then, under lockObject, drains a queue of JSON request strings,
 * writes each one wrapped as {"req":[...]}, and waits until a new request, a ping or a disconnect
 * notifies it. Buffers passed to getResponse are pushed onto channelBuffers; a ResponseRunnable
 * reads each one's short length prefix, gunzips the payload and broadcasts it locally and to
 * GameManagerService. Intent actions handled in onWorkerRequest drive the reconnect and heartbeat
 * alarms through ServiceUtil, queue requests and turn pings on or off.
 */
package vn.pellerio.bomgame.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.FixedReceiveBufferSizePredictorFactory;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.config.Config;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.network.DataInput;
import vn.pellerio.bomgame.network.DataOutput;
import vn.pellerio.bomgame.network.NetworkEventHandler;
import vn.pellerio.bomgame.util.ThreadManager;
import vn.pellerio.bomgame.util.WakeLockWrapper;

/**
 * Keeps the socket session to the game server, sends requests and broadcasts
 * the responses.
 */
public class IVipService extends WorkerService {
	    
	/**
	 * Action for every decoded response, and for the "disconnect" notice sent by timeOut and
	 * disconnectServer.
	 */
	public static final String META_RESPONSE = "ivip.service.response";
	
	private final static int PING = 113;
	
	public static final String KEY_RESPONSE = "response";
	
	public static final String KEY_PING = "response_ping";
	
	/**
	 * In milliseconds: 30 s before a session check, and a reconnect backoff that starts at 10 s
	 * and stops scheduling once it reaches 30 minutes.
	 */
	static final long INTERVAL_WAIT_FOR_RESPONSE = 30000;
	static final long INTERVAL_RECONNECT_MINIMUM = 10000;
	static final long INTERVAL_RECONNECT_MAXIMUM = 1800000;
	/**
	 * Static, so the backoff and the scheduled flag outlive a single service instance; the flag is
	 * cleared when the scheduled connect comes, and nothing shown resets the backoff.
	 */
	static boolean isConnectAlreadyScheduled = false;
	private static final long TIME_PING = 10000;
	static final String SERVER_URL = Config.host;
	static final int SERVER_PORT = Config.port;
	static long INTERVAL_RECONNECT_EXPONENTIAL_BACKOFF = INTERVAL_RECONNECT_MINIMUM;
	
	/**
	 * Guarded by lockObject; the send loop runs while this is true, and disconnectSessionIfItNeeds
	 * clears it.
	 */
	private boolean isRunning = false;
	
	private boolean isResponseRunning = false;
	
	private Object lockObject = new Object();
	
	private Object lockResponseObject = new Object();
	
	private ClientBootstrap bootstrap;
	
	Channel mChannel;
	
	private ChannelFuture lastWriteFuture;
	
	private boolean enablePing = false;
    
	/**
	 * Concurrent queue fed by setData from request intents and pings, and drained by the socket
	 * thread.
	 */
	private java.util.Queue<String> data = new java.util.concurrent.ConcurrentLinkedQueue<String>();
	
	/**
	 * Used as a FIFO: getResponse pushes on top and the response thread removes index 0.
	 */
	private Stack<ChannelBuffer> channelBuffers = new Stack<ChannelBuffer>();

	@Override
	public String getWorkerTag() {
		return IVipService.class.getSimpleName();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Opens a session at once with nothing queued, and starts the thread that turns received
		// buffers into responses.
		ThreadManager.offer(new SocketRunnable(null));
		new Thread(new ResponseRunnable()).start();
	}
	
	@Override
	public void onDestroy() {
		// Ends the response thread, which then releases its wake lock.
		synchronized(lockResponseObject) {
			isResponseRunning = false;
			lockResponseObject.notifyAll();
		}
		super.onDestroy();
	}
	
	@Override
    public void onWorkerRequest(Intent intent, int startId) {

    	if ("vn.tdc.ivip.ACTION_CONNECT_SESSION".equals(intent.getAction())) {
    		// The scheduled reconnect: a session that is down is opened again, as a request does.
    		isConnectAlreadyScheduled = false;
    		if (!checkConnection()) {
    			disconnectSessionIfItNeeds();
    			ThreadManager.offer(new SocketRunnable(null));
    		}
    	} else if ("vn.tdc.ivip.ACTION_HEARTBEAT".equals(intent.getAction())) {
    		// When the session is down, arms a session check 30 s later and stops the heartbeat
    		// alarm.
    		if(!checkConnection()) {
    			connectSessionIfItNeeds();
    		}
    	} else if ("vn.tdc.ivip.ACTION_CHECK_SESSION".equals(intent.getAction())) {
    		scheduleToReconnect();
    	} else if ("vn.tdc.ivip.ACTION_DISCONNECT_SESSION".equals(intent.getAction())) {
    		disconnectSessionIfItNeeds();
    	} else if("vn.tdc.ivip.ACTION_SEND_REQUEST".equals(intent.getAction())) {
    		
    		// Queued before any reconnect, so a fresh session sends it right after connecting.
    		setData(intent.getExtras().getString(KEY_RESPONSE));
    		
			// Wakes the send loop, which then drains everything queued.
			if (mChannel != null && mChannel.isConnected() && mChannel.isOpen()) {
				synchronized (lockObject) {
					 System.out.println("notifyAll");
		             lockObject.notifyAll(); 
		             System.out.println("after notifyAll");
				}
			} else {
				// Ends the old send loop before a new SocketRunnable connects and drains the
				// queue.
				disconnectSessionIfItNeeds();
				ThreadManager.offer(new SocketRunnable(null));
			}
    		
    	} else if("vn.tdc.ivip.PING".equals(intent.getAction())) {
    		enablePing = intent.getExtras().getBoolean(KEY_PING);
    	}
    }
	
	boolean checkConnection() {
		return mChannel != null && mChannel.isConnected();
	}
	
	public void disconnectSessionIfItNeeds() {
		if(checkConnection()) {
			// Blocks until the disconnect completes.
			ChannelFuture future = mChannel.disconnect(); 
			future.awaitUninterruptibly();
		}
		
		// Clearing the flag and notifying under the lock lets a waiting send loop wake, see false
		// and leave.
		synchronized(lockObject) {
			isRunning = false;
			System.out.println("notifyAll  dddd");
			lockObject.notifyAll();
			System.out.println("after notifyAll ddddd");
		}
	}
	
	/**
	 * Example: '{"a":1}' becomes '{"req":[{"a":1}]}', which DataOutput.writeUTF turns into the
	 * bytes returned. Null input, or a string that is not a JSON object, yields null, and the send
	 * loop stops draining at that point.
	 */
	private byte[] encodeRequest(String aRequestData) {
		
		byte[] requestBytes = null;

		if ((aRequestData != null)) {
			try {
				JSONObject request = new JSONObject(aRequestData);
				Vector<JSONObject> tempMsgs = new Vector<JSONObject>();
				tempMsgs.addElement(request);
				if (!tempMsgs.isEmpty()) {
					DataOutput bufferRequest = new DataOutput();

					JSONArray pkgMsgs = new JSONArray();
					for (Enumeration<JSONObject> enumMsgs = tempMsgs
							.elements(); enumMsgs.hasMoreElements();) {
						JSONObject reqMsg = enumMsgs
								.nextElement();
						pkgMsgs.put(reqMsg);
					}

					JSONObject encodedData = new JSONObject();
					encodedData.put("req", pkgMsgs);

					String serializedData = encodedData.toString();

					System.out.println("[SEND] " + encodedData.toString());
					bufferRequest.writeUTF(serializedData);
					requestBytes = bufferRequest.getBytes();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return requestBytes;
	}
	
	/**
	 * Example: the first call schedules a connect after 10000 plus a random 0 to 999 ms, say
	 * 10500, and then doubles the backoff to 21000. The flag blocks further scheduling until
	 * ACTION_CONNECT_SESSION clears it.
	 */
	public void scheduleToReconnect() {
		if (!isConnectAlreadyScheduled && INTERVAL_RECONNECT_EXPONENTIAL_BACKOFF < INTERVAL_RECONNECT_MAXIMUM) {
			INTERVAL_RECONNECT_EXPONENTIAL_BACKOFF += new Random().nextInt(1000);
			ServiceUtil.startSchedule(this, "vn.tdc.ivip.ACTION_CONNECT_SESSION", INTERVAL_RECONNECT_EXPONENTIAL_BACKOFF);
			INTERVAL_RECONNECT_EXPONENTIAL_BACKOFF *= 2;
			isConnectAlreadyScheduled = true;
		}
	}

	void connectSessionIfItNeeds() {
		
		if (!checkConnection()) {
			ServiceUtil.startSchedule(this, "vn.tdc.ivip.ACTION_CHECK_SESSION", INTERVAL_WAIT_FOR_RESPONSE);
			ServiceUtil.stopSchedule(this, "vn.tdc.ivip.ACTION_HEARTBEAT");
		}
	}
	
    private class SocketRunnable implements Runnable {
    	
    	private ChannelBuffer channelBuffer;
    	
    	public SocketRunnable(ChannelBuffer aBuffer) {
    		this.channelBuffer = aBuffer;
    	}

		@Override
		public void run() {
			// Held for the whole session and released only in the finally block.
			PowerManager.WakeLock wakeLock = WakeLockWrapper.getWakeLockInstance(IVipService.this, getWorkerTag());
			wakeLock.acquire();
			try {
								
				// Starts the 10 s ping cycle before the connect; the finally block cancels it.
				pingServer();
				
				// Start the connection attempt.
				NioClientSocketChannelFactory factory = new NioClientSocketChannelFactory(
						Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
				bootstrap = new ClientBootstrap(factory);
				bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

					@Override
					public ChannelPipeline getPipeline() throws Exception {
						return Channels.pipeline(new NetworkEventHandler(IVipService.this));
					}
				});

				// Make a new connection.
				bootstrap.setOption("receiveBufferSizePredictorFactory", new FixedReceiveBufferSizePredictorFactory(4096));
				
				ChannelFuture futureMain = bootstrap.connect(new InetSocketAddress(
						SERVER_URL, SERVER_PORT));
				
				// Blocks until the connect either succeeds or fails.
				futureMain.awaitUninterruptibly();
				mChannel = futureMain.getChannel();
				byte[] b;
				
				synchronized(lockObject) {
					// A failed connect sends nothing: the requests stay queued for the next session.
					isRunning = futureMain.isSuccess();
					// Each wake sends every request queued since the last one, oldest first.
					while (isRunning)
						// Send the pending requests, then wait for the next one.
						try {
							System.out.println("wait");
							// getData returns null once the queue is empty, so encodeRequest
							// returns null and the drain ends.
							while ((b = encodeRequest(getData())) != null) {
								
								// Only the last write future is kept; the flush wait after the
								// loop relies on it.
								lastWriteFuture = mChannel.write(ChannelBuffers.copiedBuffer(b));
								
							}
							// Waiting releases lockObject, so request, ping and disconnect code
							// can enter and notify.
							lockObject.wait();
							System.out.println("after wait" + isRunning);
						} catch (InterruptedException e) {
							System.out.println("Exit currentThread");
							Thread.currentThread().interrupt();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
				

				// Wait until all messages are flushed before closing the
				// channel.
				if (lastWriteFuture != null) {
					try {
						lastWriteFuture.awaitUninterruptibly();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				System.out.println("Exit clientThread");
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Clearing mChannel makes checkConnection report no session;
				// releaseExternalResources shuts down the two thread pools made for this session.
				wakeLock.release();
				mChannel = null;
				mPingHandler.removeCallbacks(mRunnable);
				bootstrap.releaseExternalResources();
			}
		}
    	
    }
    
    private class ResponseRunnable implements Runnable {

		public ResponseRunnable() {
		}

		@Override
		public void run() {
			
			PowerManager.WakeLock wakeLock = WakeLockWrapper.getWakeLockInstance(IVipService.this, getWorkerTag());
			wakeLock.acquire();
			
			try {
				// The whole loop holds lockResponseObject, and wait releases it so getResponse can
				// notify.
				synchronized(lockResponseObject) {
					isResponseRunning = true;
					while (isResponseRunning) {
						try {
								// Checks for an empty stack only once; a wake with nothing pushed
								// makes remove(0) throw, which the general catch prints before the
								// loop continues.
								if (channelBuffers.empty()) {
									lockResponseObject.wait();
									System.out.println("after wait");
								}
								// The oldest buffer comes first, so responses keep their order.
								ChannelBuffer buffer = channelBuffers.remove(0);
					    		if (buffer.readable()) {
					    			try {
										// A two-byte length comes first. Example: a prefix of 300
										// reads the next 300 bytes and gunzips them. A prefix
										// larger than the remaining bytes throws
										// IndexOutOfBoundsException, which is printed, and that
										// buffer is dropped.
										int pkgSize = buffer.readShort();
										byte[] data = ByteBuffer.allocate(pkgSize)
												.array();
										buffer.readBytes(data);
										try {
											
											String response  = processResponsesGzip(data);
											
											Intent intent = new Intent(META_RESPONSE);
											intent.putExtra(KEY_RESPONSE, response);
											LocalBroadcastManager.getInstance(IVipService.this).sendBroadcast(intent);
											
											// Every decoded response goes to two places: an in-app
											// broadcast, and the GameManagerService, which updates
											// the match state.
											Intent mServiceIntent = new Intent(getApplicationContext(), GameManagerService.class);
								            mServiceIntent 
								                    .putExtra(GameManagerService.ARG_GAME_ACTION, true);
								            mServiceIntent.putExtra(GameManagerService.ARG_GAME_STATUS, GameManagerService.ACTION_RESPONSE);
								            mServiceIntent.putExtra(GameManagerService.ARG_GAME_RESPONSE, response);
								            startService(mServiceIntent);
						            
										} catch (Throwable t) {
											t.printStackTrace();
										}
									} catch (IndexOutOfBoundsException e) {
										e.printStackTrace();
									}
					    		}
						} catch (InterruptedException e) {
							System.out.println("Exit currentThread");
							Thread.currentThread().interrupt();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Replacing the stack drops any buffers still waiting when the thread ends.
				channelBuffers = new Stack<ChannelBuffer>();
				wakeLock.release();
			}
			
		}
    	
    }
	
	/**
	 * The buffer is pushed before the lock is taken; notifyAll then wakes the response thread.
	 */
	public void getResponse(ChannelBuffer buffer) {
		channelBuffers.push(buffer);
		
		synchronized(lockResponseObject) {
			System.out.println("lockResponseObject");
			lockResponseObject.notifyAll();
			System.out.println("after lockResponseObject");
		}
	}
	
    public void timeOut() {
    	
		Intent intent = new Intent(META_RESPONSE);
		intent.putExtra(KEY_RESPONSE, "disconnect");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    public void disconnectServer() {
		Intent intent = new Intent(META_RESPONSE);
		intent.putExtra(KEY_RESPONSE, "disconnect");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    /**
     * Skips the first UTF string and returns the second.
     */
    private String processResponses(byte[] aResponseData) throws Throwable {
		
		DataInput bufferResponse = new DataInput(aResponseData);
		
		bufferResponse.readUTF();
			
	    return bufferResponse.readUTF();
	}
    
    /**
     * The decompressed bytes are turned into a string using the platform's default charset.
     */
    private String processResponsesGzip(byte[] aResponseData) throws Throwable {
		
	    return new String(CompressionUtil.gzipDecompress(aResponseData));
	}
    
    public String getData() {
		return data.poll();
	}

	public void setData(String data) {
		this.data.offer(data);
	}

	/**
	 * PING queues a ping request and wakes the send loop only while a channel is connected and
	 * open.
	 */
	private Handler mPingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case PING:
				setData(BusinessMessage.pingServer().toString());
				
				System.out.println("Ping");
				if (mChannel != null && mChannel.isConnected() && mChannel.isOpen()) {
					synchronized (lockObject) {
						 System.out.println("notifyAll Ping");
			             lockObject.notifyAll(); 
			             System.out.println("after notifyAll Ping");
					}
				}
				break;
			}

		}

	};

	/**
	 * Re-arms itself every 10 s through pingServer, so the cycle runs until the socket thread
	 * removes it. A ping is sent only while enablePing is true.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if(enablePing) {
				mPingHandler.obtainMessage(PING, 0, 0).sendToTarget();
			}
			pingServer();
		}

	};
	
	private void pingServer() {
		mPingHandler.postDelayed(mRunnable, TIME_PING);
	}
	
	/**
	 * Queues a ping at once, wakes an open session and re-arms the 10 s cycle.
	 */
	private void newPingServer() {
		setData(BusinessMessage.pingServer().toString());
		
		System.out.println("Ping");
		if (mChannel != null && mChannel.isConnected() && mChannel.isOpen()) {
			synchronized (lockObject) {
				 System.out.println("notifyAll Ping");
	             lockObject.notifyAll(); 
	             System.out.println("after notifyAll Ping");
			}
		}
		pingServer();
	}
}
