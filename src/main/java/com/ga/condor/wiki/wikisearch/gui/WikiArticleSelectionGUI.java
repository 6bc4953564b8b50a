/*
 * Displays the given articles as one checkbox each in an always-on-top, scrollable window and
 * collects the ticked ones when Select is pressed. The chosen articles are stored in a field that
 * getSelectedArticles reads back. One permit is then released on the semaphore passed to the
 * constructor, so a thread blocked acquiring it can continue and read the result. Closing the
 * window with its frame button does nothing, which leaves Select as the way out.
 */
package com.ga.condor.wiki.wikisearch.gui;

import com.ga.condor.wiki.common.model.node.WikiArticle;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WikiArticleSelectionGUI extends JFrame {

    private static final long serialVersionUID = 1L;

    private Set<WikiArticle> selectedArticles = new HashSet<WikiArticle>();
    private final Semaphore sem;

    public WikiArticleSelectionGUI(Semaphore sem) {
        this.sem = sem;
    }

    public void showSelection(final Collection<WikiArticle> articles) {

        // Checkboxes are the keys and are compared by identity, so articles with equal names still
        // get separate entries.
        final Map<JCheckBox, WikiArticle> checkboxArticleMap = new HashMap<JCheckBox, WikiArticle>();
        final JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JLabel lblHeading = new JLabel("<html><h2>Please select articles to start with</h2></html>");
        panel.add(lblHeading);

        for (WikiArticle article : articles) {

            JCheckBox box = new JCheckBox(article.getName());
            box.setSelected(false);
            box.setName(article.getUrl());
            checkboxArticleMap.put(box, article);
            JPanel sub = new JPanel();
            sub.setLayout(new FlowLayout(FlowLayout.LEFT));
            sub.add(box);
            sub.setAlignmentX(Component.LEFT_ALIGNMENT);// important for nasty box layout
            panel.add(sub);
        }

        JButton buton = new JButton("Select");
        buton.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {

                // The set is cleared first so it holds only the current choice; with nothing
                // ticked it ends up empty.
                selectedArticles.clear();
                for (JCheckBox box : checkboxArticleMap.keySet()) {
                    if (box.isSelected()) {
                        selectedArticles.add(checkboxArticleMap.get(box));
                    }
                }
                // The permit is released only after the set is filled, so the thread that resumes
                // sees the full selection.
                sem.release();// released blocker
                dispose();
            }
        });
        panel.add(buton);

        setContentPane(new JScrollPane(panel));
        setTitle("Article seleciton to start with");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
        setVisible(true);
    }

    public Set<WikiArticle> getSelectedArticles() {
        return selectedArticles;
    }
}
