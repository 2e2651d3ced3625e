package inputcontent;

/** Input-content info: the framework info object, and the permission request for the content. */
public interface ContentInfoImpl {
    Object getInputContentInfo();

    void requestPermission();
}
