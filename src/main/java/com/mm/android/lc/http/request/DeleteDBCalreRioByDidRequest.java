package com.mm.android.lc.http.request;

/**
 * Asks to delete the locally kept records of one device channel: its video records, or with type
 * "picture" its cloud images. Made with its Builder.
 */
public class DeleteDBCalreRioByDidRequest {
    private final String did;
    private final int cid;
    private final String pid;
    private final String fileType;

    private DeleteDBCalreRioByDidRequest(Builder builder) {
        this.did = builder.did;
        this.cid = builder.cid;
        this.pid = builder.pid;
        this.fileType = builder.fileType;
    }

    public String getDid() {
        return did;
    }

    public int getCid() {
        return cid;
    }

    public String getPid() {
        return pid;
    }

    /** "picture" deletes the channel's cloud images; any other value, its video records. */
    public String getFileType() {
        return fileType;
    }

    public static class Builder {
        private final String did;
        private final int cid;
        private final String pid;
        private String fileType;

        public Builder(String did, int cid, String pid) {
            this.did = did;
            this.cid = cid;
            this.pid = pid;
        }

        public Builder setType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        public DeleteDBCalreRioByDidRequest build() {
            return new DeleteDBCalreRioByDidRequest(this);
        }
    }
}
