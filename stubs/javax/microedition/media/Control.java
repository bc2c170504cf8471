// Stand-in for MIDP's javax.microedition.media.Control: what Player.getControl returns.
package javax.microedition.media;

public interface Control {
}
