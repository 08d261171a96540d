// Stand-in replacement of the app's telemetry server (the Thrift log service the agent in
// com.quasavex.nest sends to), for running and testing on this machine. Entry point: start/stop
// from a test, or MainApiServer.main from the command line.
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * The telemetry server on 127.0.0.1 only: framed binary Thrift with the two calls of the agent's
 * LogServiceClient. {@code sendAppLogs(1: BaseInfo, 2: DataEntryInfo)} is decoded and recorded
 * (events, pages, errors, users); {@code getAppDataSendInterval(1: string appkey)} answers the send
 * policy {@link #SEND_POLICY}. Both reply {@code ResInfo{1: resCode "Success", 2: resMsg}} as
 * field 0 of the result. Records live in memory and end with the server.
 */
public final class TelemetryServer {
    /** The port the agent connects to (fixed in its NetworkUtil). */
    public static final int DEFAULT_PORT = 9801;
    /**
     * resMsg of getAppDataSendInterval: seconds between uploads, i.e. the INTERVAL policy with the
     * agent's default of ten minutes (0 = START, -1 = NOT, -2 = SESSION).
     */
    public static final String SEND_POLICY = "600";

    /**
     * One call received. For sendAppLogs: the appkey of BaseInfo and the event ids, page names,
     * error stack traces and user ids found in DataEntryInfo; for getAppDataSendInterval only the
     * appkey.
     */
    public record Call(String method, String appKey, List<String> eventIds, List<String> pageNames,
            List<String> errors, List<String> userIds) {
    }

    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final TServerSocket socket;
    private final TThreadPoolServer server;
    private final ExecutorService workers;
    private final int port;

    private TelemetryServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        try {
            socket = new TServerSocket(new InetSocketAddress(loopback, port));
        } catch (TTransportException e) {
            throw new IOException("cannot listen on 127.0.0.1:" + port, e);
        }
        this.port = socket.getServerSocket().getLocalPort();
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "telemetry-server");
            t.setDaemon(true);
            return t;
        });
        server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
                .processor(this::process)
                .transportFactory(new TFramedTransport.Factory())
                .protocolFactory(new TBinaryProtocol.Factory())
                .executorService(workers)
                .stopTimeoutVal(1)
                .stopTimeoutUnit(TimeUnit.SECONDS));
        Thread serving = new Thread(server::serve, "telemetry-server-accept");
        serving.setDaemon(true);
        serving.start();
    }

    /** Starts on 127.0.0.1:9801, where the agent sends. */
    public static TelemetryServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /** Starts on the given port of 127.0.0.1 (0 = any free port). */
    public static TelemetryServer start(int port) throws IOException {
        return new TelemetryServer(port);
    }

    /** Stops listening; calls in progress are given a second to finish. */
    public void stop() {
        server.stop();
        socket.close();
        workers.shutdownNow();
    }

    public int port() {
        return port;
    }

    /** The calls received so far, oldest first. */
    public List<Call> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    /** The event ids of all sendAppLogs calls received so far, in order. */
    public List<String> receivedEventIds() {
        List<String> ids = new ArrayList<>();
        for (Call call : calls) {
            ids.addAll(call.eventIds());
        }
        return ids;
    }

    static void log(String line) {
        System.out.println("[telemetry] " + line);
    }

    /** One request: the message, its args struct, then the reply on the same connection. */
    private void process(TProtocol in, TProtocol out) throws TException {
        TMessage message = in.readMessageBegin();
        Map<Short, Object> args = readStruct(in);
        in.readMessageEnd();
        Call call;
        String resMsg;
        switch (message.name) {
            case "sendAppLogs":
                call = decodeLogs(args);
                resMsg = "OK";
                break;
            case "getAppDataSendInterval":
                call = new Call(message.name, string(args.get((short) 1)), List.of(), List.of(),
                        List.of(), List.of());
                resMsg = SEND_POLICY;
                break;
            default:
                out.writeMessageBegin(new TMessage(message.name, TMessageType.EXCEPTION, message.seqid));
                new TApplicationException(TApplicationException.UNKNOWN_METHOD,
                        "unknown method " + message.name).write(out);
                out.writeMessageEnd();
                out.getTransport().flush();
                return;
        }
        calls.add(call);
        log(call.method() + " appkey=" + call.appKey() + " events=" + call.eventIds()
                + " pages=" + call.pageNames() + " errors=" + call.errors().size()
                + " users=" + call.userIds());
        out.writeMessageBegin(new TMessage(message.name, TMessageType.REPLY, message.seqid));
        out.writeStructBegin(new TStruct(message.name + "_result"));
        out.writeFieldBegin(new TField("success", TType.STRUCT, (short) 0));
        out.writeStructBegin(new TStruct("ResInfo"));
        out.writeFieldBegin(new TField("resCode", TType.STRING, (short) 1));
        out.writeString("Success");
        out.writeFieldEnd();
        out.writeFieldBegin(new TField("resMsg", TType.STRING, (short) 2));
        out.writeString(resMsg);
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();
        out.writeMessageEnd();
        out.getTransport().flush();
    }

    /**
     * Picks the recorded values out of sendAppLogs args by the field ids of the agent's structs
     * (com.quasavex.nest.appinfo): args 1 BaseInfo (3 appkey), 2 DataEntryInfo (3 users: UserInfo
     * 3 user_id; 4 events: list of maps from session id to EventInfo lists, EventInfo 2 event_id;
     * 5 sessions: SessionInfo 5 pages, PageInfo 2 page_name; 6 errors: ErrorInfo 3 stack_trace).
     */
    private static Call decodeLogs(Map<Short, Object> args) {
        String appKey = string(struct(args.get((short) 1)).get((short) 3));
        Map<Short, Object> entry = struct(args.get((short) 2));
        List<String> events = new ArrayList<>();
        for (Object bySession : list(entry.get((short) 4))) {
            if (bySession instanceof Map<?, ?> map) {
                for (Object sessionEvents : map.values()) {
                    for (Object event : list(sessionEvents)) {
                        events.add(string(struct(event).get((short) 2)));
                    }
                }
            }
        }
        List<String> pages = new ArrayList<>();
        for (Object session : list(entry.get((short) 5))) {
            for (Object page : list(struct(session).get((short) 5))) {
                pages.add(string(struct(page).get((short) 2)));
            }
        }
        List<String> errors = new ArrayList<>();
        for (Object error : list(entry.get((short) 6))) {
            errors.add(string(struct(error).get((short) 3)));
        }
        List<String> users = new ArrayList<>();
        for (Object user : list(entry.get((short) 3))) {
            users.add(string(struct(user).get((short) 3)));
        }
        return new Call("sendAppLogs", appKey, events, pages, errors, users);
    }

    @SuppressWarnings("unchecked")
    private static Map<Short, Object> struct(Object value) {
        return value instanceof Map ? (Map<Short, Object>) value : Collections.emptyMap();
    }

    private static List<?> list(Object value) {
        return value instanceof List<?> l ? l : List.of();
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }

    /** A struct as field id to value, without needing the struct's class. */
    private static Map<Short, Object> readStruct(TProtocol in) throws TException {
        Map<Short, Object> fields = new LinkedHashMap<>();
        in.readStructBegin();
        while (true) {
            TField field = in.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            fields.put(field.id, readValue(in, field.type));
            in.readFieldEnd();
        }
        in.readStructEnd();
        return fields;
    }

    /** Strings, numbers, structs (maps by field id), lists, sets (lists) and maps. */
    private static Object readValue(TProtocol in, byte type) throws TException {
        switch (type) {
            case TType.BOOL:
                return in.readBool();
            case TType.BYTE:
                return in.readByte();
            case TType.I16:
                return in.readI16();
            case TType.I32:
                return in.readI32();
            case TType.I64:
                return in.readI64();
            case TType.DOUBLE:
                return in.readDouble();
            case TType.STRING:
                return in.readString();
            case TType.STRUCT:
                return readStruct(in);
            case TType.MAP: {
                TMap header = in.readMapBegin();
                Map<Object, Object> map = new LinkedHashMap<>();
                for (int i = 0; i < header.size; i++) {
                    Object key = readValue(in, header.keyType);
                    map.put(key, readValue(in, header.valueType));
                }
                in.readMapEnd();
                return map;
            }
            case TType.LIST: {
                TList header = in.readListBegin();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < header.size; i++) {
                    list.add(readValue(in, header.elemType));
                }
                in.readListEnd();
                return list;
            }
            case TType.SET: {
                TSet header = in.readSetBegin();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < header.size; i++) {
                    list.add(readValue(in, header.elemType));
                }
                in.readSetEnd();
                return list;
            }
            default:
                TProtocolUtil.skip(in, type);
                return null;
        }
    }
}
