/*
 * Resolves host names for OkHttp with a time limit: each lookup runs the system resolver on a new
 * daemon thread and waits at most timeout seconds for its answer. Every failure comes out as
 * UnknownHostException, the only checked exception Dns.lookup may throw, so a timeout, an
 * interruption or an unexpected resolver error reaches OkHttp as an unresolvable host.
 */
package com.search.location.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * 类描述：带超时的 DNS 解析。系统解析在单独线程中进行，超过 timeout 秒仍未返回则放弃，
 * 抛出 UnknownHostException。
 */
public class MyDns implements Dns {

    /**
     * 超时时间（秒）
     */
    private final long timeout;

    public MyDns(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Dns.SYSTEM.lookup(hostname));
        Thread thread = new Thread(task, "MyDns-" + hostname);
        // Daemon, so a resolver thread still blocked after the timeout does not keep the JVM from
        // exiting.
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeout, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            UnknownHostException exception = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            exception.initCause(e.getCause());
            throw exception;
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker thread; the caller is released at once whether or
            // not the lookup stops.
            task.cancel(true);
            throw new UnknownHostException("Dns lookup of " + hostname + " timed out after " + timeout + "s");
        } catch (InterruptedException e) {
            task.cancel(true);
            // Catching InterruptedException cleared the flag, so it is set again for callers
            // further up the stack.
            Thread.currentThread().interrupt();
            UnknownHostException exception = new UnknownHostException("Dns lookup of " + hostname + " interrupted");
            exception.initCause(e);
            throw exception;
        }
    }
}
