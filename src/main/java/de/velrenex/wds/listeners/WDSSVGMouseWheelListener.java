/*
 * Zooms a Batik SVG canvas when the mouse wheel turns, and keeps the document point under the
 * cursor fixed on screen. Each event inverts the canvas's current rendering transform to find the
 * document point under the mouse. It then changes a zoom factor that is kept in fields across
 * events. Finally it rebuilds the transform as: translate to the mouse, scale, translate back.
 */
package de.velrenex.wds.listeners;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WDSSVGMouseWheelListener implements MouseWheelListener
{
    /** Logger. */
    private final static Logger _logger = LogManager.getLogger();

    /**
     * Zoom factors kept from one event to the next, starting at 1 (no zoom).
     */
    private double _scaleX = 1.d;
    private double _scaleY = 1.d;
    private double _stepSize = 0.1;

    private JSVGCanvas canvas;
    private Point2D transformedPoint;

    // ************************************************************
    @Override
    public void mouseWheelMoved(final MouseWheelEvent e)
    {
        canvas = null;
        final Point2D p = e.getPoint();
        transformedPoint = null;

        if (e.getSource() instanceof JSVGCanvas)
        {
            canvas = (JSVGCanvas) e.getSource();
        }

        final AffineTransform transform = canvas.getRenderingTransform();

        try
        {
            // mouse position in document coordinates
            transformedPoint = transform.inverseTransform(p, null);
        }
        catch (final NoninvertibleTransformException ex)
        {
            _logger.error(ex);
        }

        // Wheel rotation is negative when rolled away from the user. From 1.0, rotation -1 gives
        // 1.1 and rotation 2 gives 0.8.
        _scaleX = _scaleX - _stepSize * e.getWheelRotation();
        _scaleY = _scaleY - _stepSize * e.getWheelRotation();

        // we can't zoom out below one step size
        _scaleX = Math.max(_scaleX, _stepSize);
        _scaleY = Math.max(_scaleY, _stepSize);

        // zoom around the mouse position
        transform.setToIdentity();
        transform.translate(p.getX(), p.getY());
        transform.scale(_scaleX, _scaleY);
        // Applied in this order, a document point d lands at p + scale * (d - transformedPoint),
        // so transformedPoint stays under the mouse.
        transform.translate(-transformedPoint.getX(), -transformedPoint.getY());

        canvas.setRenderingTransform(transform, true);
    }

}
