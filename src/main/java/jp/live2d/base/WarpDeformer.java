/*
 * Deforms 2D points through a grid of control points whose positions follow model parameters. Each
 * frame, updateState interpolates the grid from the stored point sets into the context's points
 * array. updateParent then maps those grid points through the parent deformer into
 * interpolatedPoints when a parent is needed. transformPoints maps child points, given in the
 * grid's unit square, through whichever array is current. It uses warpPoints, which also
 * extrapolates outside the square, or interpolatePoints, which does not. Per-instance grid data
 * lives in WarpContext, while the deformer holds the grid size and bindings loaded by readV2.
 */
package jp.live2d.base;

import java.io.IOException;
import java.util.ArrayList;

import jp.live2d.Live2D;
import jp.live2d.ModelContext;
import jp.live2d.context.IBaseContext;
import jp.live2d.id.BaseDataID;
import jp.live2d.io.BReader;
import jp.live2d.param.ParamBinding;
import jp.live2d.util.UtDebug;
import jp.live2d.util.UtInterpolate;

/**
 * Grid deformer whose (divisionsX+1) by (divisionsY+1) control points are stored as interleaved
 * x,y floats, row by row.
 */
public class WarpDeformer extends IBaseData
{
 /**
  * One-element out-parameter handed to UtInterpolate.interpolatePoints and interpolateCommon;
  * being static, every instance shares it, so it is reset before each use.
  */
 static boolean [] changed = new boolean[1];

 
 /**
  * Number of cells across and down; the grid has one more point than cells in each direction.
  */
 int divisionsX = 0;	 
 int divisionsY = 0;	 
 
 
 /**
  * Parameter lookup that decides in updateState whether the grid must be re-interpolated; set by
  * readV2 or replaced by initBinding.
  */
 ParamBinding paramBinding = null;
 
 /**
  * Grid point sets that UtInterpolate.interpolatePoints blends according to paramBinding; loaded
  * by readV2.
  */
 ArrayList pointBindings =  null;
 
 /*========================================================================*/
 
 /**
  * Maps points through the warp grid. Points outside the unit square are
  * extrapolated from a frame fitted to the four grid corners.
  */
 public static void warpPoints(float[] srcPoints, float[] dstPoints , int pointCount ,
		 									int srcPointOffset ,int srcPointStep ,
		 									float [] warpGrid ,int warpGridDivX ,int warpGridDivY 
		 									)
 {
   // end is an exclusive bound on srcPointOffset; each point's x is read at the offset and its y
   // at offset+1.
   int end = pointCount * srcPointStep;

   // frame of the whole grid, built on the first point outside of it
   boolean frameReady = false;
   // The frame is computed lazily and at most once per call, so a call whose points all fall
   // inside the grid never reads the corners for it.
   float originX = 0.0F, originY = 0.0F;
   float axisXx = 0.0F, axisXy = 0.0F;
   float axisYx = 0.0F, axisYy = 0.0F;

   for( ; srcPointOffset < end ; srcPointOffset += srcPointStep)
   {
     float srcX = srcPoints[srcPointOffset];
     int yIndex = srcPointOffset + 1;
     float srcY = srcPoints[yIndex];
     // Scale to cell units: with warpGridDivX = 4, srcX = 0.6 gives xNorm = 2.4.
     float divX = warpGridDivX;
     float xNorm = srcX * divX;
     float divY = warpGridDivY;
     float yNorm = srcY * divY;

     // Inside test on the scaled values, 0 <= xNorm < divX and 0 <= yNorm < divY, so a point
     // exactly on the right or bottom border takes the outer path.
     if( !(xNorm < 0.0F) && !(yNorm < 0.0F) && !(divX <= xNorm) && !(divY <= yNorm))
     {
       // inside the grid: interpolate on the triangle of the cell
       int xi = (int) xNorm;
       float fx = xNorm - xi;
       int yi = (int) yNorm;
       float fy = yNorm - yi;
       int rowSize = warpGridDivX + 1;
       // Index of the cell's top-left point: divX = 2, xi = 1, yi = 1 gives (1 + 1*3)*2 = 8, with
       // x at 8 and y at 9; index+2 is the point to its right and index + 2*rowSize the point
       // below.
       int index = (xi + yi * rowSize) * 2;
       // Each cell is cut along its top-right to bottom-left diagonal; fx + fy < 1 is the
       // upper-left triangle, with weights 1-fx-fy, fx and fy on top-left, top-right and
       // bottom-left.
       if( fx + fy < 1.0F)
       {
         float w = 1.0F - fx - fy;
         int indexBelow = rowSize * 2 + index;
         dstPoints[srcPointOffset] = warpGrid[index] * w + warpGrid[index + 2] * fx + warpGrid[indexBelow] * fy;
         dstPoints[yIndex] = warpGrid[index + 1] * w + warpGrid[index + 3] * fx + warpGrid[indexBelow + 1] * fy;
       }
       else
       {
         int indexBelow = rowSize * 2 + index;
         // Lower-right triangle: weights fx+fy-1, 1-fx and 1-fy on bottom-right, bottom-left and
         // top-right; at fx = fy = 1 the result is exactly the bottom-right point.
         float w = fx - 1.0F + fy;
         float wx = 1.0F - fx;
         float wy = 1.0F - fy;
         dstPoints[srcPointOffset] = warpGrid[indexBelow + 2] * w + warpGrid[indexBelow] * wx + warpGrid[index + 2] * wy;
         dstPoints[yIndex] = warpGrid[indexBelow + 3] * w + warpGrid[indexBelow + 1] * wx + warpGrid[index + 3] * wy;
       }
     }
     else
     {
       int rowSize = warpGridDivX + 1;
       if( !frameReady)
       {
         // Corner indices of the whole grid: first and last point of the top row and of the bottom
         // row.
         int topLeft = (rowSize * 0 + 0) * 2;
         int topRight = (rowSize * 0 + warpGridDivX) * 2;
         int bottomRow = warpGridDivY * rowSize;
         int bottomLeft = (bottomRow + 0) * 2;
         int bottomRight = (bottomRow + warpGridDivX) * 2;

         float centerX = (warpGrid[topLeft] + warpGrid[topRight] + warpGrid[bottomLeft] + warpGrid[bottomRight]) * 0.25F;
         float centerY = (warpGrid[topLeft + 1] + warpGrid[topRight + 1] + warpGrid[bottomLeft + 1] + warpGrid[bottomRight + 1]) * 0.25F;

         // Frame from the two corner diagonals: axisX = (A+B)/2, axisY = (A-B)/2, and origin
         // chosen so origin + (axisX+axisY)/2 is the corner average. For corners (0,0), (1,0),
         // (0,1), (1,1), A = (1,1) and B = (1,-1), giving axisX = (1,0), axisY = (0,1) and origin
         // (0,0), so the frame is the identity.
         float diagAx = warpGrid[bottomRight] - warpGrid[topLeft];
         float diagAy = warpGrid[bottomRight + 1] - warpGrid[topLeft + 1];
         float diagBx = warpGrid[topRight] - warpGrid[bottomLeft];
         float diagBy = warpGrid[topRight + 1] - warpGrid[bottomLeft + 1];

         axisXx = (diagAx + diagBx) * 0.5F;
         axisXy = (diagAy + diagBy) * 0.5F;
         axisYx = (diagAx - diagBx) * 0.5F;
         axisYy = (diagAy - diagBy) * 0.5F;
         originX = centerX - (axisXx + axisYx) * 0.5F;
         originY = centerY - (axisXy + axisYy) * 0.5F;
         frameReady = true;
       }

       // Points strictly inside (-2, 3) on both axes are blended so the result meets the grid
       // border at 0 or 1 and the bare frame at -2 or 3. Each region below is a quad split into
       // two triangles, like a grid cell.
       if( -2.0F < srcX && srcX < 3.0F && -2.0F < srcY && srcY < 3.0F)
       {
         // near the grid: blend between the frame and the border of the grid
         if( srcX <= 0.0F)
         {
           // Top-left corner region, srcX and srcY both in (-2, 0]: the quad runs from frame point
           // (-2,-2) to the grid's top-left point.
           if( srcY <= 0.0F)
           {
             int cornerIndex = (rowSize * 0 + 0) * 2;
             float cornerX = warpGrid[cornerIndex];
             float cornerY = warpGrid[cornerIndex + 1];
             float leftX = originX - axisXx * 2.0F;
             float leftY = originY - axisXy * 2.0F;
             float offsetX = axisYx * 2.0F;
             float topX = originX - offsetX;
             float offsetY = 2.0F * axisYy;
             float topY = originY - offsetY;
             float farX = leftX - offsetX;
             float farY = leftY - offsetY;
             // tx and ty run from 0 at -2 to 1 at 0; e.g. srcX = -1 gives tx = 0.5.
             float tx = (srcX + 2.0F) * 0.5F;
             float ty = (srcY + 2.0F) * 0.5F;
             if( tx + ty <= 1.0F)
             {
               dstPoints[srcPointOffset] = farX + (topX - farX) * tx + (leftX - farX) * ty;
               dstPoints[yIndex] = farY + (topY - farY) * tx + (leftY - farY) * ty;
             }
             else
             {
               // At tx = ty = 1 (srcX = srcY = 0), u = v = 0 and the result is the grid corner
               // itself, joining this region to the grid.
               float u = 1.0F - tx;
               float v = 1.0F - ty;
               dstPoints[srcPointOffset] = (leftX - cornerX) * u + cornerX + (topX - cornerX) * v;
               dstPoints[yIndex] = (leftY - cornerY) * u + cornerY + (topY - cornerY) * v;
             }
           }
           else if( srcY >= 1.0F)
           {
             // Bottom-left corner region: from the grid's bottom-left point out to frame point
             // (-2, 3); ty is 0 at srcY = 1 and 1 at srcY = 3.
             int cornerIndex = (warpGridDivY * rowSize + 0) * 2;
             float cornerX = warpGrid[cornerIndex];
             float cornerY = warpGrid[cornerIndex + 1];
             float leftX = originX - axisXx * 2.0F;
             float nearX = axisYx * 1.0F + leftX;
             float leftY = originY - 2.0F * axisXy;
             float nearY = leftY + axisYy * 1.0F;
             float offsetX = axisYx * 3.0F;
             float bottomX = originX + offsetX;
             float offsetY = 3.0F * axisYy;
             float bottomY = originY + offsetY;
             float farX = leftX + offsetX;
             float farY = leftY + offsetY;
             float tx = (srcX + 2.0F) * 0.5F;
             float ty = (srcY - 1.0F) * 0.5F;
             if( tx + ty <= 1.0F)
             {
               dstPoints[srcPointOffset] = (cornerX - nearX) * tx + nearX + (farX - nearX) * ty;
               dstPoints[yIndex] = nearY + (cornerY - nearY) * tx + (farY - nearY) * ty;
             }
             else
             {
               float u = 1.0F - tx;
               float v = 1.0F - ty;
               dstPoints[srcPointOffset] = bottomX + (farX - bottomX) * u + (cornerX - bottomX) * v;
               dstPoints[yIndex] = bottomY + (farY - bottomY) * u + (cornerY - bottomY) * v;
             }
           }
           else
           {
             // Left edge strip: the row comes from yNorm, clamped so row+1 never goes past the
             // last row.
             int row = (int) yNorm;
             if( row == warpGridDivY)
             {
               row = warpGridDivY - 1;
             }
             float tx = (srcX + 2.0F) * 0.5F;
             float rowF = row;
             float ty = yNorm - rowF;
             // v0 and v1 are the row's top and bottom in unit-square terms, placing matching
             // points on the frame line x = -2; e.g. divY = 4 and row = 1 give 0.25 and 0.5.
             float v0 = rowF / divY;
             int nextRow = row + 1;
             float v1 = nextRow / divY;
             int index0 = (row * rowSize + 0) * 2;
             float gridX0 = warpGrid[index0];
             float gridY0 = warpGrid[index0 + 1];
             int index1 = (nextRow * rowSize + 0) * 2;
             float gridX1 = warpGrid[index1];
             float gridY1 = warpGrid[index1 + 1];
             float edgeX = originX - axisXx * 2.0F;
             float edgeX0 = edgeX + v0 * axisYx;
             float edgeY = originY - 2.0F * axisXy;
             float edgeY0 = edgeY + v0 * axisYy;
             float edgeX1 = edgeX + v1 * axisYx;
             float edgeY1 = edgeY + v1 * axisYy;
             // Same triangle split as a grid cell; tx = 1 (srcX = 0) puts the point on the grid's
             // left column.
             if( tx + ty <= 1.0F)
             {
               dstPoints[srcPointOffset] = edgeX0 + (gridX0 - edgeX0) * tx + (edgeX1 - edgeX0) * ty;
               dstPoints[yIndex] = (gridY0 - edgeY0) * tx + edgeY0 + (edgeY1 - edgeY0) * ty;
             }
             else
             {
               float u = 1.0F - tx;
               float v = 1.0F - ty;
               dstPoints[srcPointOffset] = gridX1 + (edgeX1 - gridX1) * u + (gridX0 - gridX1) * v;
               dstPoints[yIndex] = gridY1 + (edgeY1 - gridY1) * u + (gridY0 - gridY1) * v;
             }
           }
         }
         else if( 1.0F <= srcX)
         {
           // Top-right corner region: tx = (srcX-1)/2 is 0 on the grid's right border and 1 at
           // srcX = 3.
           if( srcY <= 0.0F)
           {
             int cornerIndex = (warpGridDivX + rowSize * 0) * 2;
             float cornerX = warpGrid[cornerIndex];
             float cornerY = warpGrid[cornerIndex + 1];
             float rightX = originX + axisXx * 3.0F;
             float rightY = originY + 3.0F * axisXy;
             float offsetX = axisYx * 2.0F;
             float nearX = originX + axisXx * 1.0F - offsetX;
             float offsetY = 2.0F * axisYy;
             float nearY = originY + axisXy * 1.0F - offsetY;
             float farX = rightX - offsetX;
             float farY = rightY - offsetY;
             float tx = (srcX - 1.0F) * 0.5F;
             float ty = (srcY + 2.0F) * 0.5F;
             if( tx + ty <= 1.0F)
             {
               dstPoints[srcPointOffset] = (farX - nearX) * tx + nearX + (cornerX - nearX) * ty;
               dstPoints[yIndex] = nearY + (farY - nearY) * tx + (cornerY - nearY) * ty;
             }
             else
             {
               float u = 1.0F - tx;
               float v = 1.0F - ty;
               dstPoints[srcPointOffset] = (cornerX - rightX) * u + rightX + (farX - rightX) * v;
               dstPoints[yIndex] = rightY + (cornerY - rightY) * u + (farY - rightY) * v;
             }
           }
           else if( srcY >= 1.0F)
           {
             // Bottom-right corner region, anchored on the last grid point and reaching frame
             // point (3, 3).
             int cornerIndex = (warpGridDivY * rowSize + warpGridDivX) * 2;
             float cornerX = warpGrid[cornerIndex];
             float cornerY = warpGrid[cornerIndex + 1];
             float rightX = originX + axisXx * 3.0F;
             float nearX = axisYx * 1.0F + rightX;
             float rightY = originY + axisXy * 3.0F;
             float nearY = rightY + axisYy * 1.0F;
             float offsetX = axisYx * 3.0F;
             float bottomX = originX + axisXx * 1.0F + offsetX;
             float offsetY = 3.0F * axisYy;
             float bottomY = originY + axisXy * 1.0F + offsetY;
             float farX = rightX + offsetX;
             float farY = rightY + offsetY;
             float tx = (srcX - 1.0F) * 0.5F;
             float ty = (srcY - 1.0F) * 0.5F;
             if( tx + ty <= 1.0F)
             {
               dstPoints[srcPointOffset] = (nearX - cornerX) * tx + cornerX + (bottomX - cornerX) * ty;
               dstPoints[yIndex] = cornerY + (nearY - cornerY) * tx + (bottomY - cornerY) * ty;
             }
             else
             {
               float u = 1.0F - tx;
               float v = 1.0F - ty;
               dstPoints[srcPointOffset] = farX + (bottomX - farX) * u + (nearX - farX) * v;
               dstPoints[yIndex] = farY + (bottomY - farY) * u + (nearY - farY) * v;
             }
           }
           else
           {
             // Right edge strip: mirrors the left strip, with frame points on the line x = 3 and
             // grid points from the last column; tx = 0 lands on the grid.
             int row = (int) yNorm;
             if( row == warpGridDivY)
             {
               row = warpGridDivY - 1;
             }
             float tx = (srcX - 1.0F) * 0.5F;
             float rowF = row;
             float ty = yNorm - rowF;
             float v0 = rowF / divY;
             int nextRow = row + 1;
             float v1 = nextRow / divY;
             int index0 = (row * rowSize + warpGridDivX) * 2;
             float gridX0 = warpGrid[index0];
             float gridY0 = warpGrid[index0 + 1];
             int index1 = (nextRow * rowSize + warpGridDivX) * 2;
             float gridX1 = warpGrid[index1];
             float gridY1 = warpGrid[index1 + 1];
             float edgeX = originX + axisXx * 3.0F;
             float edgeX0 = edgeX + v0 * axisYx;
             float edgeY = originY + 3.0F * axisXy;
             float edgeY0 = edgeY + v0 * axisYy;
             float edgeX1 = edgeX + v1 * axisYx;
             float edgeY1 = edgeY + v1 * axisYy;
             if( tx + ty <= 1.0F)
             {
               dstPoints[srcPointOffset] = gridX0 + (edgeX0 - gridX0) * tx + (gridX1 - gridX0) * ty;
               dstPoints[yIndex] = (edgeY0 - gridY0) * tx + gridY0 + (gridY1 - gridY0) * ty;
             }
             else
             {
               float u = 1.0F - tx;
               float v = 1.0F - ty;
               dstPoints[srcPointOffset] = edgeX1 + (gridX1 - edgeX1) * u + (edgeX0 - edgeX1) * v;
               dstPoints[yIndex] = edgeY1 + (gridY1 - edgeY1) * u + (edgeY0 - edgeY1) * v;
             }
           }
         }
         else if( srcY <= 0.0F)
         {
           // Top edge strip for 0 < srcX < 1: the column comes from xNorm like the row in the side
           // strips, and ty = 1 at srcY = 0 lands on the grid's top row.
           int col = (int) xNorm;
           if( col == warpGridDivX)
           {
             col = warpGridDivX - 1;
           }
           float colF = col;
           float tx = xNorm - colF;
           float ty = (srcY + 2.0F) * 0.5F;
           // u0 and u1 place the column's ends on the frame line y = -2.
           float u0 = colF / divX;
           int nextCol = col + 1;
           float u1 = nextCol / divX;
           int rowOffset = rowSize * 0;
           int index0 = (col + rowOffset) * 2;
           float gridX0 = warpGrid[index0];
           float gridY0 = warpGrid[index0 + 1];
           int index1 = (nextCol + rowOffset) * 2;
           float gridX1 = warpGrid[index1];
           float gridY1 = warpGrid[index1 + 1];
           float offsetX = axisYx * 2.0F;
           float edgeX0 = originX + u0 * axisXx - offsetX;
           float offsetY = 2.0F * axisYy;
           float edgeY0 = originY + u0 * axisXy - offsetY;
           float edgeX1 = originX + u1 * axisXx - offsetX;
           float edgeY1 = originY + u1 * axisXy - offsetY;
           if( tx + ty <= 1.0F)
           {
             dstPoints[srcPointOffset] = edgeX0 + (edgeX1 - edgeX0) * tx + (gridX0 - edgeX0) * ty;
             dstPoints[yIndex] = (edgeY1 - edgeY0) * tx + edgeY0 + (gridY0 - edgeY0) * ty;
           }
           else
           {
             float u = 1.0F - tx;
             float v = 1.0F - ty;
             dstPoints[srcPointOffset] = (gridX0 - gridX1) * u + gridX1 + (edgeX1 - gridX1) * v;
             dstPoints[yIndex] = (gridY0 - gridY1) * u + gridY1 + (edgeY1 - gridY1) * v;
           }
         }
         else if( srcY >= 1.0F)
         {
           // Bottom edge strip: grid points from the last row, frame points on the line y = 3, and
           // ty = 0 at srcY = 1.
           int col = (int) xNorm;
           if( col == warpGridDivX)
           {
             col = warpGridDivX - 1;
           }
           float colF = col;
           float tx = xNorm - colF;
           float ty = (srcY - 1.0F) * 0.5F;
           float u0 = colF / divX;
           int nextCol = col + 1;
           float u1 = nextCol / divX;
           int rowOffset = warpGridDivY * rowSize;
           int index0 = (col + rowOffset) * 2;
           float gridX0 = warpGrid[index0];
           float gridY0 = warpGrid[index0 + 1];
           int index1 = (nextCol + rowOffset) * 2;
           float gridX1 = warpGrid[index1];
           float gridY1 = warpGrid[index1 + 1];
           float offsetX = axisYx * 3.0F;
           float edgeX0 = originX + u0 * axisXx + offsetX;
           float offsetY = 3.0F * axisYy;
           float edgeY0 = originY + u0 * axisXy + offsetY;
           float edgeX1 = originX + u1 * axisXx + offsetX;
           float edgeY1 = originY + u1 * axisXy + offsetY;
           if( tx + ty <= 1.0F)
           {
             dstPoints[srcPointOffset] = gridX0 + (gridX1 - gridX0) * tx + (edgeX0 - gridX0) * ty;
             dstPoints[yIndex] = (gridY1 - gridY0) * tx + gridY0 + (edgeY0 - gridY0) * ty;
           }
           else
           {
             float u = 1.0F - tx;
             float v = 1.0F - ty;
             dstPoints[srcPointOffset] = edgeX1 + (edgeX0 - edgeX1) * u + (gridX1 - edgeX1) * v;
             dstPoints[yIndex] = (edgeY0 - edgeY1) * u + edgeY1 + (gridY1 - edgeY1) * v;
           }
         }
         else
         {
           // Reached when no region matches; the coordinates are printed to standard error and
           // this destination pair is not written.
           System.err.printf("error calc : %.4f , %.4f\t\t\t\t\t@@BDBoxGrid\n", Float.valueOf(srcX),
                   Float.valueOf(srcY));
         }
       }
       else
       {
         // far from the grid: use the frame alone
         dstPoints[srcPointOffset] = originX + srcX * axisXx + srcY * axisYx;
         // Same affine frame for y; with the identity frame above, (5, -4) maps to (5, -4).
         dstPoints[yIndex] = originY + srcX * axisXy + srcY * axisYy;
       }
     }
   }
 }
 
 @Override
 public IBaseContext createContext(ModelContext mdc)
 {
   // Grid buffers are sized from the divisions, two floats per point.
   WarpContext warpContext =  new WarpContext(this);
   

   int pointCount = (divisionsX+1)*(divisionsY+1);
   
   if(warpContext.points != null)
   {
	   warpContext.points = null ;
   }
   warpContext.points = new float[pointCount*2];
   
   if(warpContext.interpolatedPoints!= null )
   {
	   warpContext.interpolatedPoints = null;
   }
   // interpolatedPoints exists only when a parent transform is needed; transformPoints and
   // interpolatePoints use its null state to choose which array to read.
   if(needTransform())
   {
     warpContext.interpolatedPoints = new float[pointCount*2];
   }
   else{
     warpContext.interpolatedPoints = null  ;
   }
   
   return warpContext ;
 }
 
 public void initBinding(){

     // Replaces any binding loaded by readV2 with a fresh, initialised one.
     paramBinding = new ParamBinding() ;

     paramBinding.init() ;
 }

 @Override
 public void updateState(ModelContext mdc, IBaseContext iContext )
 {	
   WarpContext warpContext =	(WarpContext) iContext;

   // When update returns false, the method returns before touching the grid, so points and the
   // context's changed flag keep their previous values.
   if(!paramBinding.update(mdc)) return ;
   
   int count = getPointCount() ;
 
   // Reset the shared flag so only this call's result is reported.
   changed[0] = false;

   // Blends pointBindings into warpContext.points, count points from offset 0 at a stride of 2
   // floats, passing changed so the call can report a change.
   UtInterpolate.interpolatePoints(
       mdc,
       paramBinding,
       changed,
       count,                  
       pointBindings,  
       warpContext.points,
       0,
       2
       ) ;

   iContext.setChanged(changed[0]) ;

   {
     // Runs after the point update, with the same binding and changed flag.
     interpolateCommon(mdc, paramBinding , iContext , changed ) ;
   }
 }
 
 @Override
 public void transformPoints( ModelContext context , IBaseContext iContext,float[] srcPoints, float[] dstPoints, int pointCount, int srcPointOffset, int srcPointStep) {
	 
   // The global flag selects the extrapolating warpPoints; otherwise interpolatePoints, which
   // covers only the unit square.
   if( Live2D.L2D_DEFORMER_EXTEND)
   {
     WarpContext warpContext =  (WarpContext)iContext;
     
     // Parent-transformed grid when it exists, else the local grid; updateParent fills
     // interpolatedPoints.
     float[] pts = warpContext.interpolatedPoints != null ?
         warpContext.interpolatedPoints :
       warpContext.points;

     warpPoints( srcPoints, dstPoints, pointCount, srcPointOffset, srcPointStep,
         pts, divisionsX, divisionsY );
   }
   else
   {
	   

	   interpolatePoints(context, iContext, srcPoints, dstPoints, pointCount, srcPointOffset, srcPointStep);
   }
 }

 
 @Override
 public int getType() {
  return 2;
 }
 
 @Override
 public void updateParent( ModelContext context , IBaseContext iContext )
 {
   WarpContext warpContext =	(WarpContext) iContext;
   
   // Marked available up front; the branches below clear it when the parent cannot be used.
   warpContext.setAvailable(true) ;

   // Without a parent, the local points are used directly and the opacity is not combined with a
   // parent's.
   if(!needTransform())
   {
	   warpContext.setTotalOpacity( warpContext.getInterpolatedOpacity() );
     return ;
   }

   
   BaseDataID baseDataID = getTargetBaseDataID() ;
   
   // -2 means not yet looked up; the result is cached, so a negative index for an unknown parent
   // is also kept and not looked up again.
   if( warpContext.baseIndex == -2)
   {
	   warpContext.baseIndex = context.getBaseDataIndex(baseDataID) ;
   }
   if( warpContext.baseIndex < 0)
   {
	 if (Live2D.L2D_VERBOSE)
       UtDebug.error("Not supported base :: %s" , baseDataID);
	 
     warpContext.setAvailable(false) ;
     return ;
   }
   
   
   IBaseData    baseData = context.getBaseData(warpContext.baseIndex) ;
   
   IBaseContext baseContext = context.getBaseContext(warpContext.baseIndex) ;

   // The parent must be present and available; its total opacity is multiplied in and this grid is
   // mapped through it.
   if ( baseData != null && baseContext.isAvailable())
   {
	 warpContext.setAvailable( baseContext.isTransformable() );

	 warpContext.setTotalOpacity( baseContext.getTotalOpacity() * warpContext.getInterpolatedOpacity() ) ;
	
	 // Maps the grid through the parent's transform, reading points and writing
	 // interpolatedPoints, getPointCount() points at stride 2.
	 baseData.transformPoints(
	         context, baseContext ,
	         warpContext.points , 
	         warpContext.interpolatedPoints ,
         getPointCount(), 0,2);
     
	 warpContext.setAvailable(true);
   }
   else {
	   warpContext.setAvailable(false) ;
   }
 }
 
 /**
  * Piecewise-linear mapping through the grid without extrapolation, with the same triangle split
  * as the inside case of warpPoints.
  */
 public void interpolatePoints( ModelContext mdc, IBaseContext iContext ,
		 									float[] srcPoints, float[]dstPoints, int pointCount , 
		 									int srcPointOffset, int srcPointStep)
 {    
   WarpContext warpContext = (WarpContext)iContext;
   
   float[] pts ;
	int divX = divisionsX;
	int divY = divisionsY;
   int end = (pointCount *srcPointStep) ;
   
	if( warpContext.interpolatedPoints != null)
	{
		pts = warpContext.interpolatedPoints;
	}
	else
	{
     pts = warpContext.points;
	}
   for(int i=srcPointOffset; i< end ;i+= srcPointStep)
   {
     float x = srcPoints[i], y= srcPoints[i+1];
     int xi , yi ;

     // With range checking, each coordinate is clamped to [0,1] and the cell index to the last
     // cell. So x = 1 with divX = 4 gives xi = 3 and fraction 1, landing on the right border
     // point. Without it, coordinates are expected inside [0, 1).
     if( Live2D.L2D_RANGE_CHECK_POINT)
     {
         if(x<0){x=0;}
         else if(x>1){x=1;}
         if(y<0){y =0;}
         else if(y>1){y=1;}

         x*=divX;
         y*=divY;

	     xi =  (int)x ;
	     yi = (int)y ;
	     if(xi  >divX-1)  xi=divX -1;
	     if(yi  >divY-1) yi=divY-1;
     }
     else
     {
         x*=divX;
         y*=divY;

	     xi =  (int)x ;
	     yi = (int)y ;
     }
     
     
     x -= xi;
     y -= yi;


     // Same layout as warpPoints: (divX+1) points per row, 2 floats per point.
     int ptidx = ((divX+1)*yi + (xi)) * 2;
     // Upper-left triangle when the fractions sum below 1, else lower-right, with the same weights
     // as warpPoints.
     if( x + y < 1)
     {
       
       dstPoints[i] = pts[ptidx] * (1-x-y) + pts[ptidx+2]*x + pts[ptidx+ 2*(divX+1)]*y;
       dstPoints[i+1] = pts[ptidx+1]*(1-x-y) + pts[ptidx+1+2]*x  + pts[ptidx+1+2*(divX+1)]*y;
     }
     else
     {
       dstPoints[i] = pts[ptidx+2+2*(divX+1)] * (x+y-1)
           					+ pts[ptidx+2*(divX+1)]*(1-x)
           					+ pts[ptidx+2]*(1-y);
       dstPoints[i+1] = pts[ptidx+2+2*(divX+1)+1] * (x+y-1)
           							+ pts[ptidx+2*(divX+1)+1]*(1-x)
           							+ pts[ptidx+2+1]*(1-y);
     }
   }

   return  ;
 }
 
 public int getPointCount()
 {
   // e.g. divisionsX = 2 and divisionsY = 3 give 3 * 4 = 12 points, stored as 24 floats.
   return (divisionsX +1 )*( divisionsY+1);
 }


 /*========================================================================*/
 
 @Override
 public void readV2(BReader br) throws IOException{
     // Read order must match the stream: base fields, divisionsY before divisionsX, the binding,
     // the point sets, then the common trailing data.
     super.readV2(br) ;

     divisionsY = br.readInt();
     divisionsX = br.readInt();

     paramBinding = (ParamBinding)br.readObject() ;

     pointBindings = (ArrayList)br.readObject() ;

     super.readV2Common(br) ;
 }
 

 
 
 class WarpContext extends IBaseContext
 {
   /**
    * -2 marks an unresolved parent index; updateParent replaces it with the looked-up index, which
    * is negative when the parent is unknown.
    */
   int baseIndex = -2 ;

   /**
    * Grid interpolated by updateState from pointBindings.
    */
   float[] points = null ;

   /**
    * points mapped through the parent by updateParent; null when needTransform() was false at
    * context creation.
    */
   float[] interpolatedPoints = null ;
	
   
   public WarpContext(WarpDeformer warpDeformer){
     super(warpDeformer) ;
   }
 }


}
