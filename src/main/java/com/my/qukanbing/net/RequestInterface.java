/*
 * Callbacks for a request's start, end, success, fail and error outcomes.
 */
package com.my.qukanbing.net;

public interface RequestInterface {

    void fail(ResponseBean response);

    void success(ResponseBean response);

    void error(String msg);

    void start();

    void end();
}
