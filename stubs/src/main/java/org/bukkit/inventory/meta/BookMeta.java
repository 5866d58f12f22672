/* Stand-in for the server API (stubs/): a written book's title, author and pages. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookMeta extends ItemMeta {
    private String title, author;
    private List<String> pages = new ArrayList<>();

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public List<String> getPages() { return new ArrayList<>(pages); }

    public void addPage(String... newPages) {
        pages.addAll(Arrays.asList(newPages));
    }

    @Override
    public BookMeta clone() {
        BookMeta copy = (BookMeta) super.clone();
        copy.pages = getPages();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Title and author are not compared here; a server's book meta compares them too.
        return super.equals(o) && ((BookMeta) o).pages.equals(pages);
    }
}
