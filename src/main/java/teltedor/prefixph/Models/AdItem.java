/*
 * Plain holder for five strings describing one ad: its name, a directory, a file extension, a URL
 * and a status. Every field is readable and replaceable, and nothing is checked or parsed.
 */
package teltedor.prefixph.Models;

public class AdItem {
    /**
     * Status is kept as text, not a boolean or enum. Any field may be null, since the constructor
     * stores its arguments unchecked.
     */
    private String adName,
                   adDirectory,
                   fileExtension,
                   adUrl,
                   adStatus;

    public AdItem(String adName, String adDirectory, String fileExtension, String adUrl, String adStatus) {
        this.adName = adName;
        this.adDirectory = adDirectory;
        this.fileExtension = fileExtension;
        this.adUrl = adUrl;
        this.adStatus = adStatus;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdDirectory() {
        return adDirectory;
    }

    public void setAdDirectory(String adDirectory) {
        this.adDirectory = adDirectory;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(String adStatus) {
        this.adStatus = adStatus;
    }
}
