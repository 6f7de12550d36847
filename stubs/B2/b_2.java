// Stand-in for the UMP consent SDK (not served here): the consent form's dismissed listener.
package B2;

public interface b_2 {
    void a();
}
