/*
 * Declares serializable, comparable objects with two operations on a WebSocketChannel, which throw
 * ReadException and ConnectionException respectively.
 */
package app.core;

import java.io.Serializable;

import com.galderix.kit.utils.WebSocketChannel;

public interface Transformable extends Serializable, Comparable {
    void execute(WebSocketChannel channel) throws ReadException;

    void executeChecked(WebSocketChannel channel) throws ConnectionException;
}
