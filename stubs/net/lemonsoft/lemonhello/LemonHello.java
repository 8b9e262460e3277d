// Stand-in for LemonHello's LemonHello: makes the prompt descriptions (only the warning kind is called).
package net.lemonsoft.lemonhello;

public class LemonHello {
    public static LemonHelloInfo getWarningHello(String title, String content) {
        return new LemonHelloInfo(title, content);
    }
}
