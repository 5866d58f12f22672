/* Stand-in for the server API (stubs/): saves structures to files and loads them back, one block
   a line ("dx dy dz MATERIAL"), in place of the server's own file format. */
package org.bukkit.structure;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class StructureManager {
    public Structure createStructure() {
        return new Structure();
    }

    public Structure loadStructure(File file) throws IOException {
        Structure structure = new Structure();
        for (String line : Files.readAllLines(file.toPath())) {
            String[] w = line.split(" ");
            structure.parts.add(new Structure.Part(Integer.parseInt(w[0]), Integer.parseInt(w[1]),
                    Integer.parseInt(w[2]), Material.valueOf(w[3])));
        }
        return structure;
    }

    public void saveStructure(File file, Structure structure) throws IOException {
        List<String> lines = new ArrayList<>();
        for (Structure.Part p : structure.parts) lines.add(p.dx() + " " + p.dy() + " " + p.dz() + " " + p.type());
        Files.write(file.toPath(), lines);
    }
}
