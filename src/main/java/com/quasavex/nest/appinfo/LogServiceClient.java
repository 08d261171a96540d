/*
 * Thrift client for two service calls. Each method writes a CALL message with a fresh sequence id
 * and its argument struct, flushes, then blocks reading the reply from the input protocol and
 * decodes the matching result struct. sequenceId is the only state shared between calls, and each
 * reply read assumes it answers the request just sent, so calls on one client run one at a time.
 */
package com.quasavex.nest.appinfo;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

public final class LogServiceClient {
    /**
     * Incremented before each request; past Integer.MAX_VALUE it wraps to a negative value, which
     * still matches as long as the server echoes it back.
     */
    private int sequenceId;
    private TProtocol inputProtocol;
    private TProtocol outputProtocol;

    /**
     * Sends and receives on the same protocol instance.
     */
    public LogServiceClient(TProtocol protocol) {
        this(protocol, protocol);
    }

    private LogServiceClient(TProtocol inputProtocol, TProtocol outputProtocol) {
        this.inputProtocol = inputProtocol;
        this.outputProtocol = outputProtocol;
    }

    public final ResInfo sendAppLogs(BaseInfo baseInfo, DataEntryInfo dataEntry) throws TException {
        outputProtocol.writeMessageBegin(new TMessage("sendAppLogs", (byte) 1, ++sequenceId));
        SendAppLogsArgs args = new SendAppLogsArgs();
        args.baseInfo = baseInfo;
        args.dataEntry = dataEntry;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        // Flushing pushes the buffered request bytes to the server; without it, the following read
        // could wait for a reply to a request that was never sent.
        outputProtocol.getTransport().flush();

        TMessage message = inputProtocol.readMessageBegin();
        // Type 3 marks an exception reply: its body is read as a TApplicationException, and the
        // message is finished before the exception is thrown.
        if (message.type == 3) {
            TApplicationException e = TApplicationException.readFrom(inputProtocol);
            inputProtocol.readMessageEnd();
            throw e;
        }
        // A reply whose id differs from the one just sent raises BAD_SEQUENCE_ID (4).
        if (message.seqid != sequenceId) {
            throw new TApplicationException(4, "sendAppLogs failed: out of sequence response");
        }
        SendAppLogsResult result = new SendAppLogsResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        // A reply without success raises MISSING_RESULT (5) rather than returning null.
        if (result.isSetSuccess()) {
            return result.success;
        }
        throw new TApplicationException(5, "sendAppLogs failed: unknown result");
    }

    /**
     * Runs the same exchange as sendAppLogs, with the appkey as the only argument.
     */
    public final ResInfo getAppDataSendInterval(String appkey) throws TException {
        outputProtocol.writeMessageBegin(new TMessage("getAppDataSendInterval", (byte) 1, ++sequenceId));
        GetAppDataSendIntervalArgs args = new GetAppDataSendIntervalArgs();
        args.appkey = appkey;
        args.write(outputProtocol);
        outputProtocol.writeMessageEnd();
        outputProtocol.getTransport().flush();

        TMessage message = inputProtocol.readMessageBegin();
        if (message.type == 3) {
            TApplicationException e = TApplicationException.readFrom(inputProtocol);
            inputProtocol.readMessageEnd();
            throw e;
        }
        if (message.seqid != sequenceId) {
            throw new TApplicationException(4, "getAppDataSendInterval failed: out of sequence response");
        }
        GetAppDataSendIntervalResult result = new GetAppDataSendIntervalResult();
        result.read(inputProtocol);
        inputProtocol.readMessageEnd();
        if (result.isSetSuccess()) {
            return result.success;
        }
        throw new TApplicationException(5, "getAppDataSendInterval failed: unknown result");
    }
}
