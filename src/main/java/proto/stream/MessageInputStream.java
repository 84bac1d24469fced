/*
 * Exposes a message object as an InputStream that serializes it only when first read. It begins
 * holding just the message. The first read either writes it straight into a caller array large
 * enough for message.d() bytes, or turns it into a byte array that this read and later reads
 * drain. h instead writes the message, or whatever bytes remain buffered, to an output stream.
 * Each of these paths sets message to null, so getMessage fails after any read or h, and a drained
 * stream reports 0 available and -1 on read.
 */
package proto.stream;

import com.google.protobuf.j_2;
import com.google.protobuf.o0_2;
import com.google.protobuf.w0_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import n9.n0_2;
import n9.w_2;

final class MessageInputStream extends InputStream implements w_2, n0_2 {
  private ByteArrayInputStream buffer;
  private o0_2 message;
  private final w0_2 extensionRegistry;

  MessageInputStream(o0_2 message, w0_2 extensionRegistry) {
    this.message = message;
    this.extensionRegistry = extensionRegistry;
  }

  @Override
  public int available() {
    if (message != null) {
      return message.d();
    } else if (buffer != null) {
      return buffer.available();
    }
    return 0;
  }

  @Override
  public int h(OutputStream out) throws IOException {
    int written = 0;
    if (message != null) {
      written = message.d();
      message.b(out);
      message = null;
    } else if (buffer != null) {
      written = (int) StreamUtils.copy(buffer, out);
      buffer = null;
    }
    return written;
  }

  o0_2 getMessage() {
    if (message == null) {
      throw new IllegalStateException("message not available");
    }
    return message;
  }

  w0_2 getExtensionRegistry() {
    return extensionRegistry;
  }

  @Override
  public int read() {
    if (message != null) {
      buffer = new ByteArrayInputStream(message.e());
      message = null;
    }
    if (buffer != null) {
      return buffer.read();
    }
    return -1;
  }

  @Override
  public int read(byte[] b, int off, int len) {
    if (message != null) {
      int size = message.d();
      // An empty message ends the stream at once with -1.
      if (size == 0) {
        message = null;
        buffer = null;
        return -1;
      }
      // The whole message fits: serialize it straight into the caller's array.
      if (len >= size) {
        j_2 codedInput = j_2.b0(b, off, size);
        message.c(codedInput);
        codedInput.W();
        codedInput.c();
        message = null;
        buffer = null;
        return size;
      }

      // The caller's array is too small, so this read and later reads drain a buffered byte copy.
      buffer = new ByteArrayInputStream(message.e());
      message = null;
    }
    if (buffer != null) {
      return buffer.read(b, off, len);
    }
    return -1;
  }
}
