// Not a Google Play services class: the controls of the Wear data layer stand-in (nodes, what was sent, delivery), for runs.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fake host: it reports a list of connected nodes (one, {@link #DEFAULT_NODE_ID}, after {@link #reset()}),
 * records every message and data item sent, and delivers nothing by itself; a run hands arriving messages,
 * data items and nodes to the registered listeners with the deliver and connectNode methods, which call
 * the listeners on the calling thread. Everything here is static and thread-safe.
 * <p>
 * A call through a client that is not connected fails at once: status {@link #API_NOT_CONNECTED}, no nodes,
 * nothing recorded. A message to a node id that is not in the connected list is not recorded either; its
 * result has status {@link #TARGET_NODE_NOT_CONNECTED} and request id -1. PendingResults are complete
 * when returned: setResultCallback calls the callback at once, on the calling thread.
 */
public final class WearableStandIn {
	public static final String DEFAULT_NODE_ID = "node-1";
	public static final int API_NOT_CONNECTED = 17;
	public static final int TARGET_NODE_NOT_CONNECTED = 4000;

	/** A message sent with MessageApi.sendMessage (the bytes are a copy taken when it was sent). */
	public record SentMessage(String nodeId, String path, byte[] data, int requestId) {
	}

	private static final List<Node> nodes = new CopyOnWriteArrayList<>();
	private static final List<SentMessage> sentMessages = new CopyOnWriteArrayList<>();
	private static final List<DataItem> putDataItems = new CopyOnWriteArrayList<>();
	private static final List<NodeApi.NodeListener> nodeListeners = new CopyOnWriteArrayList<>();
	private static final List<MessageApi.MessageListener> messageListeners = new CopyOnWriteArrayList<>();
	private static final List<DataApi.DataListener> dataListeners = new CopyOnWriteArrayList<>();
	private static final AtomicInteger nextRequestId = new AtomicInteger(1);

	static {
		reset();
	}

	private WearableStandIn() {
	}

	/** Back to one connected node, nothing recorded, no listeners. */
	public static synchronized void reset() {
		nodes.clear();
		nodes.add(node(DEFAULT_NODE_ID, "Paired device"));
		sentMessages.clear();
		putDataItems.clear();
		nodeListeners.clear();
		messageListeners.clear();
		dataListeners.clear();
	}

	// --- nodes ---

	public static Node node(String id, String displayName) {
		return new NodeImpl(Objects.requireNonNull(id), displayName);
	}

	/** Replaces the connected list without telling the NodeListeners; none given = no node connected. */
	public static synchronized void setConnectedNodes(Node... connected) {
		nodes.clear();
		nodes.addAll(Arrays.asList(connected));
	}

	public static List<Node> getConnectedNodes() {
		return new ArrayList<>(nodes);
	}

	/** Adds the node to the connected list (if its id is not there yet) and calls onPeerConnected on each NodeListener. */
	public static void connectNode(Node node) {
		synchronized (WearableStandIn.class) {
			if (findNode(node.getId()) == null) {
				nodes.add(node);
			}
		}
		for (NodeApi.NodeListener listener : nodeListeners) {
			listener.onPeerConnected(node);
		}
	}

	/** Removes the node from the connected list and, if it was there, calls onPeerDisconnected on each NodeListener. */
	public static void disconnectNode(String nodeId) {
		Node node;
		synchronized (WearableStandIn.class) {
			node = findNode(nodeId);
			if (node == null) {
				return;
			}
			nodes.remove(node);
		}
		for (NodeApi.NodeListener listener : nodeListeners) {
			listener.onPeerDisconnected(node);
		}
	}

	private static Node findNode(String nodeId) {
		for (Node node : nodes) {
			if (node.getId().equals(nodeId)) {
				return node;
			}
		}
		return null;
	}

	// --- what was sent ---

	public static List<SentMessage> getSentMessages() {
		return new ArrayList<>(sentMessages);
	}

	public static void clearSentMessages() {
		sentMessages.clear();
	}

	/** Every data item put, in order (a later put of the same path is a further entry). */
	public static List<DataItem> getPutDataItems() {
		return new ArrayList<>(putDataItems);
	}

	public static void clearPutDataItems() {
		putDataItems.clear();
	}

	// --- listeners ---

	public static List<NodeApi.NodeListener> getNodeListeners() {
		return new ArrayList<>(nodeListeners);
	}

	public static List<MessageApi.MessageListener> getMessageListeners() {
		return new ArrayList<>(messageListeners);
	}

	public static List<DataApi.DataListener> getDataListeners() {
		return new ArrayList<>(dataListeners);
	}

	// --- what arrives ---

	public static MessageEvent messageEvent(String sourceNodeId, String path, byte[] data) {
		return new MessageEventImpl(sourceNodeId, path, data, nextRequestId.getAndIncrement());
	}

	/** An item under wear:path (the path must start with "/"). */
	public static DataItem dataItem(String path, byte[] data) {
		return new DataItemImpl(PutDataRequest.create(path).getUri(), data == null ? null : data.clone());
	}

	public static DataItem dataItem(PutDataRequest request) {
		byte[] data = request.getData();
		return new DataItemImpl(request.getUri(), data == null ? null : data.clone());
	}

	/** type is DataEvent.TYPE_CHANGED or DataEvent.TYPE_DELETED. */
	public static DataEvent dataEvent(int type, DataItem item) {
		return new DataEventImpl(type, item);
	}

	public static DataEventBuffer dataEventBuffer(DataEvent... events) {
		return new DataEventBuffer(Arrays.asList(events));
	}

	/** Calls onMessageReceived on each registered MessageListener; returns how many were called. */
	public static int deliverMessage(MessageEvent event) {
		int count = 0;
		for (MessageApi.MessageListener listener : messageListeners) {
			listener.onMessageReceived(event);
			count++;
		}
		return count;
	}

	public static int deliverMessage(String sourceNodeId, String path, byte[] data) {
		return deliverMessage(messageEvent(sourceNodeId, path, data));
	}

	/** Calls onDataChanged on each registered DataListener, each with its own buffer of the events; returns how many were called. */
	public static int deliverData(DataEventBuffer buffer) {
		List<DataEvent> events = new ArrayList<>();
		for (DataEvent event : buffer) {
			events.add(event);
		}
		int count = 0;
		for (DataApi.DataListener listener : dataListeners) {
			listener.onDataChanged(new DataEventBuffer(events));
			count++;
		}
		return count;
	}

	/** Delivers one TYPE_CHANGED event of the item (path, data). */
	public static int deliverDataItem(String path, byte[] data) {
		return deliverData(dataEventBuffer(dataEvent(DataEvent.TYPE_CHANGED, dataItem(path, data))));
	}

	/** Delivers one TYPE_CHANGED event of the request's item, e.g. one taken from getPutDataItems() on the other side. */
	public static int deliverDataItem(PutDataRequest request) {
		return deliverData(dataEventBuffer(dataEvent(DataEvent.TYPE_CHANGED, dataItem(request))));
	}

	// --- the implementations behind Wearable's NodeApi, MessageApi and DataApi ---

	private static final Status SUCCESS = new Status(0);

	private static boolean connected(GoogleApiClient client) {
		return Objects.requireNonNull(client, "client").isConnected();
	}

	private static <T> PendingResult<Status> add(List<T> listeners, T listener) {
		listeners.add(Objects.requireNonNull(listener, "listener"));
		return new Done<>(SUCCESS);
	}

	private static <T> PendingResult<Status> remove(List<T> listeners, T listener) {
		listeners.remove(listener);
		return new Done<>(SUCCESS);
	}

	static final class Nodes implements NodeApi {
		@Override
		public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
			return connected(client)
					? new Done<>(new NodesResult(SUCCESS, WearableStandIn.getConnectedNodes()))
					: new Done<>(new NodesResult(new Status(API_NOT_CONNECTED), new ArrayList<>()));
		}

		@Override
		public PendingResult<Status> addListener(GoogleApiClient client, NodeListener listener) {
			return add(nodeListeners, listener);
		}

		@Override
		public PendingResult<Status> removeListener(GoogleApiClient client, NodeListener listener) {
			return remove(nodeListeners, listener);
		}
	}

	static final class Messages implements MessageApi {
		@Override
		public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
			if (!connected(client)) {
				return new Done<>(new SendResult(new Status(API_NOT_CONNECTED), -1));
			}
			if (findNode(nodeId) == null) {
				return new Done<>(new SendResult(new Status(TARGET_NODE_NOT_CONNECTED), -1));
			}
			int requestId = nextRequestId.getAndIncrement();
			sentMessages.add(new SentMessage(nodeId, path, data == null ? null : data.clone(), requestId));
			return new Done<>(new SendResult(SUCCESS, requestId));
		}

		@Override
		public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
			return add(messageListeners, listener);
		}

		@Override
		public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
			return remove(messageListeners, listener);
		}
	}

	static final class Data implements DataApi {
		@Override
		public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
			if (!connected(client)) {
				return new Done<>(new ItemResult(new Status(API_NOT_CONNECTED), null));
			}
			DataItem item = dataItem(request);
			putDataItems.add(item);
			return new Done<>(new ItemResult(SUCCESS, item));
		}

		@Override
		public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
			return add(dataListeners, listener);
		}

		@Override
		public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
			return remove(dataListeners, listener);
		}
	}

	/** A result that is there from the start. */
	private record Done<R extends Result>(R result) implements PendingResult<R> {
		@Override
		public R await() {
			return result;
		}

		@Override
		public void setResultCallback(ResultCallback<? super R> callback) {
			callback.onResult(result);
		}
	}

	private record NodesResult(Status getStatus, List<Node> getNodes) implements NodeApi.GetConnectedNodesResult {
	}

	private record SendResult(Status getStatus, int getRequestId) implements MessageApi.SendMessageResult {
	}

	private record ItemResult(Status getStatus, DataItem getDataItem) implements DataApi.DataItemResult {
	}

	private record NodeImpl(String getId, String getDisplayName) implements Node {
	}

	private record MessageEventImpl(String getSourceNodeId, String getPath, byte[] getData, int getRequestId)
			implements MessageEvent {
	}

	private record DataItemImpl(Uri getUri, byte[] getData) implements DataItem {
	}

	private record DataEventImpl(int getType, DataItem getDataItem) implements DataEvent {
	}
}
